/*
 * Builds fixed, in-memory discovery models for Compose previews, with copy in Persian or English
 * chosen by the language argument. The screen-level builders trends, goals and detail nest
 * categories from category into trend, goal and goal-detail models. The private helpers give those
 * screens shared data: access is used by all three, and filterContract is used only by detail.
 * pulseCard gives each pulse the same title path, audience and profession, and only the id, owner
 * and immediacy change between cards. Each call constructs new objects rather than returning
 * stored ones.
 */
package com.app.pulsing.feature.discover.presentation.common

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.discover.domain.model.DiscoveryAccess
import com.app.pulsing.feature.discover.domain.model.DiscoveryAudience
import com.app.pulsing.feature.discover.domain.model.DiscoveryAudienceAge
import com.app.pulsing.feature.discover.domain.model.DiscoveryCategory
import com.app.pulsing.feature.discover.domain.model.DiscoveryCategoryIcon
import com.app.pulsing.feature.discover.domain.model.DiscoveryCategoryType
import com.app.pulsing.feature.discover.domain.model.DiscoveryCompanionGender
import com.app.pulsing.feature.discover.domain.model.DiscoveryFilterContract
import com.app.pulsing.feature.discover.domain.model.DiscoveryFilterTiming
import com.app.pulsing.feature.discover.domain.model.DiscoveryGoalDetail
import com.app.pulsing.feature.discover.domain.model.DiscoveryGoalPathRow
import com.app.pulsing.feature.discover.domain.model.DiscoveryGoals
import com.app.pulsing.feature.discover.domain.model.DiscoveryGoalsHierarchy
import com.app.pulsing.feature.discover.domain.model.DiscoveryIconRenderingMode
import com.app.pulsing.feature.discover.domain.model.DiscoveryInterest
import com.app.pulsing.feature.discover.domain.model.DiscoveryLocation
import com.app.pulsing.feature.discover.domain.model.DiscoveryMostPopularGoalPath
import com.app.pulsing.feature.discover.domain.model.DiscoveryOwner
import com.app.pulsing.feature.discover.domain.model.DiscoveryOwnerGender
import com.app.pulsing.feature.discover.domain.model.DiscoveryOwnerVerification
import com.app.pulsing.feature.discover.domain.model.DiscoveryParticipation
import com.app.pulsing.feature.discover.domain.model.DiscoveryPopularToday
import com.app.pulsing.feature.discover.domain.model.DiscoveryPopularityPolicy
import com.app.pulsing.feature.discover.domain.model.DiscoveryProfession
import com.app.pulsing.feature.discover.domain.model.DiscoveryPublicFeatures
import com.app.pulsing.feature.discover.domain.model.DiscoveryPulse
import com.app.pulsing.feature.discover.domain.model.DiscoveryPulseCard
import com.app.pulsing.feature.discover.domain.model.DiscoveryPulseSummary
import com.app.pulsing.feature.discover.domain.model.DiscoveryPulseWeekday
import com.app.pulsing.feature.discover.domain.model.DiscoveryRecommendation
import com.app.pulsing.feature.discover.domain.model.DiscoveryRootGoal
import com.app.pulsing.feature.discover.domain.model.DiscoveryRootGoalActions
import com.app.pulsing.feature.discover.domain.model.DiscoveryRootHierarchy
import com.app.pulsing.feature.discover.domain.model.DiscoverySegment
import com.app.pulsing.feature.discover.domain.model.DiscoverySegmentId
import com.app.pulsing.feature.discover.domain.model.DiscoveryTier
import com.app.pulsing.feature.discover.domain.model.DiscoveryTiming
import com.app.pulsing.feature.discover.domain.model.DiscoveryTitlePathItem
import com.app.pulsing.feature.discover.domain.model.DiscoveryTrend
import com.app.pulsing.feature.discover.domain.model.DiscoveryTrends
import com.app.pulsing.feature.discover.domain.model.DiscoveryVerificationBadge
import com.app.pulsing.feature.discover.domain.model.DiscoveryVerificationLevel
import com.app.pulsing.feature.discover.domain.model.DiscoveryVerificationStatus
import com.app.pulsing.feature.discover.domain.model.DiscoveryVisibility
import com.app.pulsing.feature.discover.domain.model.DiscoveryWeeklyExpiration

object DiscoveryPreviewFixtures {
    fun category(language: AppLanguage, id: String, order: Int = 1): DiscoveryCategory {
        // Each branch yields a title-to-description pair, and any AppLanguage other than Persian
        // reads the English side. An id outside the four listed falls through to the conversation
        // copy while still keeping the given id.
        val copy = when (id) {
            "sport" -> if (language == AppLanguage.Persian) "ورزش" to "فعالیت‌های ورزشی و تندرستی" else "Sport" to "Sports and wellbeing activities"
            "running" -> if (language == AppLanguage.Persian) "دویدن" to "همراهی برای دویدن" else "Running" to "Find a running partner"
            "cafe" -> if (language == AppLanguage.Persian) "کافه‌گردی" to "گپ در یک کافه" else "Café visits" to "A friendly café chat"
            "business" -> if (language == AppLanguage.Persian) "ساخت محصول" to "هم‌تیمی حرفه‌ای" else "Build a product" to "Find a professional teammate"
            else -> if (language == AppLanguage.Persian) "گفت‌وگو" to "گفت‌وگوی دوستانه" else "Conversation" to "A friendly conversation"
        }
        // The icon has a null first argument with template rendering, and only the id "business"
        // is typed Business. For example, category(language, "cafe") is Normal with order 1 unless
        // an order is passed.
        return DiscoveryCategory(id, copy.first, copy.second, DiscoveryCategoryIcon(null, DiscoveryIconRenderingMode.Template), if (id == "business") DiscoveryCategoryType.Business else DiscoveryCategoryType.Normal, order)
    }

    /**
     * Uses sport as the root of every trend, with running, cafe and business as its children at
     * orders 1, 2 and 3.
     */
    fun trends(language: AppLanguage): DiscoveryTrends {
        val root = category(language, "sport")
        val children = listOf(category(language, "running", 1), category(language, "cafe", 2), category(language, "business", 3))
        // The index drives the values: the rank is index + 1, and the flag is true only for the
        // first child. The two numbers fall by 9 and 8 per step, giving 48/40, 39/32 and 30/24 for
        // running, cafe and business.
        val topCategories = children.mapIndexed { index, item ->
            DiscoveryTrend(index + 1, index == 0, root, item, 48 - index * 9, 40 - index * 8, "2026-08-25T10:00:00Z", "/preview")
        }
        // The same three trends fill the overall list, and the today block reuses only the first
        // two, so previews of both sections show matching numbers. The single recommendation pairs
        // the root with the first child, running.
        return DiscoveryTrends(
            segments = listOf(DiscoverySegment(DiscoverySegmentId.Trends, "/preview")),
            access = access(),
            recommendations = listOf(DiscoveryRecommendation("recommendation", if (language == AppLanguage.Persian) "همراه دویدن عصرگاهی" else "An evening running partner", if (language == AppLanguage.Persian) "در محدوده‌ی انتخابی تو پرتقاضاست" else "Popular in your selected area", root, children.first(), 1, "/preview")),
            popularOverall = topCategories,
            popularToday = DiscoveryPopularToday("Asia/Tehran", "2026-08-25T00:00:00Z", "2026-08-26T00:00:00Z", topCategories.take(2)),
            popularityPolicy = DiscoveryPopularityPolicy("pulse", "2026-08-25T10:00:00Z", emptyList(), "count", 60),
        )
    }

    /**
     * Orders here come from mapIndexed, so they start at 0 (sport 0, cafe 1, business 2), unlike
     * trends, where child orders start at 1. Each root goal carries the same preview path, and the
     * hierarchy and sort-key arguments are fixed.
     */
    fun goals(language: AppLanguage): DiscoveryGoals {
        return DiscoveryGoals(access(), listOf("sport", "cafe", "business").mapIndexed { index, id ->
            DiscoveryRootGoal(category(language, id, index), "/preview")
        }, DiscoveryGoalsHierarchy(1, 2, false), listOf("displayOrder"))
    }

    fun detail(language: AppLanguage): DiscoveryGoalDetail {
        val root = category(language, "sport")
        val first = category(language, "running")
        // There are two path rows: running is flagged true with 48 and 40, and cafe is flagged
        // false with 23 and 18. Both children keep the default order of 1.
        val rows = listOf(DiscoveryGoalPathRow(first, 48, 40, true, "/preview"), DiscoveryGoalPathRow(category(language, "cafe"), 23, 18, false, "/preview"))
        // The most popular path repeats the first row's category and its 48 and 40 values, so the
        // highlighted path and the top row agree. This is the only builder here that attaches the
        // filter contract.
        return DiscoveryGoalDetail(root, access(), DiscoveryPulseSummary(55, 44, 31, true), DiscoveryMostPopularGoalPath(first, 48, 40, "2026-08-25T10:00:00Z", "/preview"), rows, DiscoveryRootGoalActions("/preview/map"), filterContract(), DiscoveryRootHierarchy(1, false, "goal_path", "root_goal"))
    }

    /**
     * Builds a public owner at verification level one with a blue badge and the gold tier, with
     * display name and gender set. Passing true as immediate makes the pulse timing Now.
     */
    fun publicPulse(language: AppLanguage): DiscoveryPulseCard {
        val owner = DiscoveryOwner.Public("user-sara", "@sara.talk", null, DiscoveryOwnerVerification(DiscoveryVerificationLevel.LevelOne, DiscoveryVerificationBadge.Blue), DiscoveryTier.Gold, if (language == AppLanguage.Persian) "سارا" else "Sara", DiscoveryOwnerGender.Female)
        return pulseCard(language, "pulse-public", owner, true)
    }

    /**
     * The private owner carries no display name or gender, no verification and the featured tier.
     * Immediate is false, so pulseCard sets the timing to Anytime.
     */
    fun privatePulse(language: AppLanguage): DiscoveryPulseCard {
        return pulseCard(
            language,
            "pulse-private",
            DiscoveryOwner.Private("user-private", "@private.user", null, DiscoveryOwnerVerification(DiscoveryVerificationLevel.None, DiscoveryVerificationBadge.None), DiscoveryTier.Featured),
            false,
        )
    }

    /**
     * Starts from the public card and swaps only pulse fields, so the owner, id, tier and features
     * stay those of the public pulse.
     */
    fun longWeeklyPulse(language: AppLanguage): DiscoveryPulseCard {
        val base = publicPulse(language)
        val longPath = if (language == AppLanguage.Persian) {
            listOf(
                DiscoveryTitlePathItem("food", "کافه و غذا"),
                DiscoveryTitlePathItem("breakfast", "صبحانه و برانچ"),
            )
        } else {
            listOf(
                DiscoveryTitlePathItem("food", "Cafés and food"),
                DiscoveryTitlePathItem("breakfast", "Breakfast and brunch"),
            )
        }
        // The nested copy replaces the title path with two items and forces immediate to true. The
        // timing becomes weekly on every weekday with forever expiration, and the location becomes
        // a point with a longer label and no province or city.
        return base.copy(
            pulse = base.pulse.copy(
                titlePath = longPath,
                isImmediate = true,
                timing = DiscoveryTiming.Weekly(DiscoveryPulseWeekday.entries, "07:50", "Asia/Tehran", DiscoveryWeeklyExpiration.Forever),
                location = DiscoveryLocation.Point(
                    province = null,
                    city = null,
                    label = if (language == AppLanguage.Persian) "نقطه‌ی تست هم‌هدف، شماره 17" else "Goal-partner test point number 17",
                ),
            ),
        )
    }

    /**
     * The title path has three items with ids path-0 to path-2 in order. The pulse tier is always
     * Gold, whatever tier the owner has, and immediate alone picks between Now and Anytime timing.
     */
    private fun pulseCard(language: AppLanguage, id: String, owner: DiscoveryOwner, immediate: Boolean): DiscoveryPulseCard {
        val path = (if (language == AppLanguage.Persian) listOf("گفت‌وگو", "گفت‌وگوی دوستانه", "گپ دوستانه در یک کافه") else listOf("Chatting", "Friendly conversation", "A friendly café chat")).mapIndexed { index, title -> DiscoveryTitlePathItem("path-$index", title) }
        // Location, audience (any gender, any age, group), profession and the single interest pair
        // are the same for every card and differ only by language.
        return DiscoveryPulseCard(
            DiscoveryPulse(id, path, DiscoveryCategoryType.Normal, "2026-08-25T10:00:00Z", immediate, if (immediate) DiscoveryTiming.Now else DiscoveryTiming.Anytime, DiscoveryLocation.Point(null, null, if (language == AppLanguage.Persian) "مرکز شهر" else "City centre"), DiscoveryTier.Gold, DiscoveryPublicFeatures(DiscoveryAudience(DiscoveryCompanionGender.AnyGender, DiscoveryAudienceAge.Any, DiscoveryParticipation.Group), null, DiscoveryProfession(if (language == AppLanguage.Persian) "طراح محصول" else "Product designer", "independent", "years_3_6"), listOf(DiscoveryInterest(if (language == AppLanguage.Persian) "گفت‌وگو" else "Conversation", if (language == AppLanguage.Persian) "کافه" else "Café")))),
            owner,
        )
    }

    /**
     * Shared by trends, goals and detail, so all three previews show the same free-tier access.
     */
    private fun access() = DiscoveryAccess(DiscoveryTier.Free, true, true, emptyList(), null)

    /**
     * Passes every entry of each enum, so filter previews list every option. The city path keeps
     * its :provinceId placeholder unfilled, and the last list is empty.
     */
    private fun filterContract() = DiscoveryFilterContract(
        DiscoveryCompanionGender.entries,
        DiscoveryOwnerGender.entries,
        18,
        100,
        true,
        DiscoveryFilterTiming.entries,
        true,
        DiscoveryParticipation.entries,
        DiscoveryTier.entries,
        DiscoveryVisibility.entries,
        DiscoveryVerificationStatus.entries,
        "/preview/provinces",
        "/preview/provinces/:provinceId/cities",
        true,
        emptyList(),
    )
}
