/*
 * Turns the pulse creation flow's text into ready strings read from one Resources instance, so the
 * locale of that Resources decides the language of every value. Fixed labels are getter properties
 * that look up their resource again on each read, and nothing is cached. Functions map each domain
 * enum value to a resource id with an exhaustive when, so adding an enum constant stops
 * compilation until a string is chosen for it. Every lookup goes through text, and reach bundles
 * three lookups into a PulseReachCopy.
 */
package com.app.pulsing.feature.pulse.presentation.create

import android.content.res.Resources
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.SubscriptionTier
import com.app.pulsing.feature.pulse.R
import com.app.pulsing.feature.pulse.domain.model.PulseAudienceGender
import com.app.pulsing.feature.pulse.domain.model.PulseExperienceRange
import com.app.pulsing.feature.pulse.domain.model.PulseFeatureKey
import com.app.pulsing.feature.pulse.domain.model.PulseParticipation
import com.app.pulsing.feature.pulse.domain.model.PulseReach
import com.app.pulsing.feature.pulse.domain.model.PulseSkillLevel

/**
 * Holds the app language and the Resources to read from; within this class only isPersian reads
 * language, and all text comes from resources, so a caller that passes Resources built for another
 * locale gets strings that disagree with isPersian.
 */
class PulseCreationCopy(
    val language: AppLanguage,
    private val resources: Resources
) {
    /**
     * Compares the stored language with AppLanguage.Persian and never inspects the resources, so
     * it reflects what the caller declared and not the locale of the strings.
     */
    val isPersian: Boolean
        get() = language == AppLanguage.Persian

    /**
     * Like the getters below, this calls getString on every read, so a value kept by a caller
     * stays in the language of this instance's Resources and reading it again costs another
     * lookup.
     */
    val continueLabel: String
        get() = text(R.string.pulse_creation_continue)

    val retry: String
        get() = text(R.string.pulse_creation_retry)

    val loading: String
        get() = text(R.string.pulse_creation_loading)

    val search: String
        get() = text(R.string.pulse_creation_search)

    /**
     * Reads a resource outside the pulse_creation_ group and is separate from intentUpgrade, so
     * changing one string leaves the other as it was.
     */
    val upgradeSubscription: String
        get() = text(R.string.upgradesubscription)

    val genericError: String
        get() = text(R.string.pulse_creation_generic_error)

    val intentTitle: String
        get() = text(R.string.pulse_creation_intent_title)

    val intentSubtitle: String
        get() = text(R.string.pulse_creation_intent_subtitle)

    val intentOptionalSubtitle: String
        get() = text(R.string.pulse_creation_intent_optional_subtitle)

    val intentOptionalTitle: String
        get() = text(R.string.pulse_creation_intent_optional_title)

    val intentOptionalBody: String
        get() = text(R.string.pulse_creation_intent_optional_body)

    val intentOptionalFooter: String
        get() = text(R.string.pulse_creation_intent_optional_footer)

    val intentQuestion: String
        get() = text(R.string.pulse_creation_intent_question)

    val intentSupporting: String
        get() = text(R.string.pulse_creation_intent_supporting)

    /**
     * Lets pulseIntentPlaceholderResource pick the id and then resolves it here: true gives the
     * active placeholder and false gives the default placeholder. The choice lives in a top-level
     * function that needs no Resources.
     */
    fun intentPlaceholder(hasActivePaidPlan: Boolean): String =
        text(pulseIntentPlaceholderResource(hasActivePaidPlan))

    val intentExamplesTitle: String
        get() = text(R.string.pulse_creation_intent_examples_title)

    val intentLimit: String
        get() = text(R.string.pulse_creation_intent_limit)

    val intentUpgrade: String
        get() = text(R.string.pulse_creation_upgrade)

    /**
     * Builds a new list on every read with exactly three entries in the fixed order one, two,
     * three; to add an example, add a resource and extend this list.
     */
    val intentExamples: List<String>
        get() = listOf(
            text(R.string.pulse_creation_intent_example_one),
            text(R.string.pulse_creation_intent_example_two),
            text(R.string.pulse_creation_intent_example_three)
        )

    val reachTitle: String
        get() = text(R.string.pulse_creation_reach_title)

    val reachSubtitle: String
        get() = text(R.string.pulse_creation_reach_subtitle)

    val recommended: String
        get() = text(R.string.pulse_creation_recommended)

    val reachSectionTitle: String
        get() = text(R.string.pulse_creation_reach_section_title)

    val reachPreviewTitle: String
        get() = text(R.string.pulse_creation_reach_preview_title)

    val reachPreviewSubtitle: String
        get() = text(R.string.pulse_creation_reach_preview_subtitle)

    val reviewTitle: String
        get() = text(R.string.pulse_creation_review_title)

    val reviewSubtitle: String
        get() = text(R.string.pulse_creation_review_subtitle)

    val premiumTitle: String
        get() = text(R.string.pulse_creation_premium_title)

    val premiumBody: String
        get() = text(R.string.pulse_creation_premium_body)

    val activePulseTitle: String
        get() = text(R.string.pulse_creation_active_pulse_title)

    val activePulseBody: String
        get() = text(R.string.pulse_creation_active_pulse_body)

    val publish: String
        get() = text(R.string.pulse_creation_publish)

    val publishing: String
        get() = text(R.string.pulse_creation_publishing)

    val reviewPreviewTitle: String
        get() = text(R.string.pulse_creation_review_preview_title)

    val edit: String
        get() = text(R.string.pulse_creation_edit)

    val premiumSubtitle: String
        get() = text(R.string.pulse_creation_premium_subtitle)

    val deactivate: String
        get() = text(R.string.pulse_creation_deactivate)

    val previousActivePulse: String
        get() = text(R.string.pulse_creation_previous_active_pulse)

    val deactivatedPulse: String
        get() = text(R.string.pulse_creation_deactivated_pulse)

    val audienceGender: String
        get() = text(R.string.pulse_creation_audience_gender)

    val audienceAge: String
        get() = text(R.string.pulse_creation_audience_age)

    val audienceParticipation: String
        get() = text(R.string.pulse_creation_audience_participation)

    val ageAny: String
        get() = text(R.string.pulse_creation_age_any)

    val ageSpecific: String
        get() = text(R.string.pulse_creation_age_specific)

    val ageRange: String
        get() = text(R.string.pulse_creation_age_range)

    val locationAnywhere: String
        get() = text(R.string.pulse_creation_location_anywhere)

    val locationCity: String
        get() = text(R.string.pulse_creation_location_city)

    val locationPoint: String
        get() = text(R.string.pulse_creation_location_point)

    val locationArea: String
        get() = text(R.string.pulse_creation_location_area)

    val chooseCity: String
        get() = text(R.string.pulse_creation_choose_city)

    val chooseProfession: String
        get() = text(R.string.pulse_creation_choose_profession)

    val professionLevel: String
        get() = text(R.string.pulse_creation_profession_level)

    val professionExperience: String
        get() = text(R.string.pulse_creation_profession_experience)

    val chooseInterests: String
        get() = text(R.string.pulse_creation_choose_interests)

    val interestOptions: String
        get() = text(R.string.pulse_creation_interest_options)

    /**
     * Every other member resolves its string here. The arguments are spread into
     * Resources.getString, so callers pass format arguments directly. An id that has no resource
     * makes Resources throw NotFoundException. The method is public, so callers can read further
     * ids through the same localized Resources.
     */
    fun text(id: Int, vararg arguments: Any): String =
        resources.getString(id, *arguments)

    /**
     * Free and Featured each have their own preview subtitle, but Gold reuses
     * pulse_creation_reach_preview_subtitle. For example, previewSubtitle(SubscriptionTier.Gold)
     * returns the same text as reachPreviewSubtitle.
     */
    fun previewSubtitle(tier: SubscriptionTier): String = text(
        when (tier) {
            SubscriptionTier.Free -> R.string.pulse_creation_free_preview_subtitle
            SubscriptionTier.Featured -> R.string.pulse_creation_featured_preview_subtitle
            SubscriptionTier.Gold -> R.string.pulse_creation_reach_preview_subtitle
        }
    )

    /**
     * Maps each tier to its own subscription label; because the when is exhaustive, a new tier
     * must be given a label before this compiles.
     */
    fun subscriptionLabel(tier: SubscriptionTier): String = text(
        when (tier) {
            SubscriptionTier.Free -> R.string.pulse_creation_free_subscription
            SubscriptionTier.Featured -> R.string.pulse_creation_featured_subscription
            SubscriptionTier.Gold -> R.string.pulse_creation_gold_subscription
        }
    )

    /**
     * Keyed on the same six feature keys as featureSubtitle; a key added to one mapping has to be
     * added to the other so that each feature shows both a title and a subtitle.
     */
    fun featureTitle(key: PulseFeatureKey): String = text(
        when (key) {
            PulseFeatureKey.Audience -> R.string.pulse_creation_feature_audience_title
            PulseFeatureKey.CompanionSkill -> R.string.pulse_creation_feature_skill_title
            PulseFeatureKey.Timing -> R.string.pulse_creation_feature_timing_title
            PulseFeatureKey.Location -> R.string.pulse_creation_feature_location_title
            PulseFeatureKey.Profession -> R.string.pulse_creation_feature_profession_title
            PulseFeatureKey.Interests -> R.string.pulse_creation_feature_interests_title
        }
    )

    /**
     * Follows the same key order as featureTitle; each key reads the subtitle resource that pairs
     * with its title.
     */
    fun featureSubtitle(key: PulseFeatureKey): String = text(
        when (key) {
            PulseFeatureKey.Audience -> R.string.pulse_creation_feature_audience_subtitle
            PulseFeatureKey.CompanionSkill -> R.string.pulse_creation_feature_skill_subtitle
            PulseFeatureKey.Timing -> R.string.pulse_creation_feature_timing_subtitle
            PulseFeatureKey.Location -> R.string.pulse_creation_feature_location_subtitle
            PulseFeatureKey.Profession -> R.string.pulse_creation_feature_profession_subtitle
            PulseFeatureKey.Interests -> R.string.pulse_creation_feature_interests_subtitle
        }
    )

    /**
     * Gives the short label for each of the four audience genders; genderDescription supplies the
     * longer text for the same value.
     */
    fun gender(value: PulseAudienceGender): String = text(
        when (value) {
            PulseAudienceGender.Man -> R.string.pulse_creation_gender_man
            PulseAudienceGender.Woman -> R.string.pulse_creation_gender_woman
            PulseAudienceGender.Couple -> R.string.pulse_creation_gender_couple
            PulseAudienceGender.AnyGender -> R.string.pulse_creation_gender_any
        }
    )

    /**
     * Gives the explanatory text that pairs with gender for the same value; AnyGender has its own
     * description and does not fall back to another entry.
     */
    fun genderDescription(value: PulseAudienceGender): String = text(
        when (value) {
            PulseAudienceGender.Man -> R.string.pulse_creation_gender_man_description
            PulseAudienceGender.Woman -> R.string.pulse_creation_gender_woman_description
            PulseAudienceGender.Couple -> R.string.pulse_creation_gender_couple_description
            PulseAudienceGender.AnyGender -> R.string.pulse_creation_gender_any_description
        }
    )

    /**
     * Gives the label for the two participation modes, Solo and Group; participationDescription
     * supplies the matching explanations.
     */
    fun participation(value: PulseParticipation): String = text(
        when (value) {
            PulseParticipation.Solo -> R.string.pulse_creation_participation_solo
            PulseParticipation.Group -> R.string.pulse_creation_participation_group
        }
    )

    /**
     * Gives the description for each participation mode, paired one to one with participation.
     */
    fun participationDescription(value: PulseParticipation): String = text(
        when (value) {
            PulseParticipation.Solo -> R.string.pulse_creation_participation_solo_description
            PulseParticipation.Group -> R.string.pulse_creation_participation_group_description
        }
    )

    /**
     * Gives the label for each of the three companion skill levels; skillDescription returns the
     * matching longer text.
     */
    fun skill(value: PulseSkillLevel): String = text(
        when (value) {
            PulseSkillLevel.Learning -> R.string.pulse_creation_skill_learning
            PulseSkillLevel.Independent -> R.string.pulse_creation_skill_independent
            PulseSkillLevel.Professional -> R.string.pulse_creation_skill_professional
        }
    )

    /**
     * Gives the description that pairs with skill for each level.
     */
    fun skillDescription(value: PulseSkillLevel): String = text(
        when (value) {
            PulseSkillLevel.Learning -> R.string.pulse_creation_skill_learning_description
            PulseSkillLevel.Independent -> R.string.pulse_creation_skill_independent_description
            PulseSkillLevel.Professional -> R.string.pulse_creation_skill_professional_description
        }
    )

    /**
     * Gives the label for each of the five experience ranges, from LessThanOne up to MoreThanTen.
     */
    fun experience(value: PulseExperienceRange): String = text(
        when (value) {
            PulseExperienceRange.LessThanOne -> R.string.pulse_creation_experience_under_one
            PulseExperienceRange.OneToThree -> R.string.pulse_creation_experience_one_three
            PulseExperienceRange.ThreeToSix -> R.string.pulse_creation_experience_three_six
            PulseExperienceRange.SixToTen -> R.string.pulse_creation_experience_six_ten
            PulseExperienceRange.MoreThanTen -> R.string.pulse_creation_experience_over_ten
        }
    )

    /**
     * Pairs each experience range with its description; these resources end in _desc, unlike the
     * _description suffix used by the other mappers.
     */
    fun experienceDescription(value: PulseExperienceRange): String = text(
        when (value) {
            PulseExperienceRange.LessThanOne ->
                R.string.pulse_creation_experience_under_one_desc
            PulseExperienceRange.OneToThree ->
                R.string.pulse_creation_experience_one_three_desc
            PulseExperienceRange.ThreeToSix ->
                R.string.pulse_creation_experience_three_six_desc
            PulseExperienceRange.SixToTen ->
                R.string.pulse_creation_experience_six_ten_desc
            PulseExperienceRange.MoreThanTen ->
                R.string.pulse_creation_experience_over_ten_desc
        }
    )

    /**
     * Picks all three resource ids for a reach value first and resolves them afterwards, so each
     * branch only names ids. For example, FeaturedOnly yields the featured title, description and
     * note, and GoldOnly yields the gold ones.
     */
    fun reach(value: PulseReach): PulseReachCopy {
        // Destructuring follows the order in which each Triple is built, so every branch must list
        // its ids as title, description, note, or the strings end up in the wrong slots.
        val (title, description, note) = when (value) {
            PulseReach.Everyone -> Triple(
                R.string.pulse_creation_reach_everyone_title,
                R.string.pulse_creation_reach_everyone_description,
                R.string.pulse_creation_reach_everyone_note
            )

            PulseReach.FeaturedAndGold -> Triple(
                R.string.pulse_creation_reach_featured_gold_title,
                R.string.pulse_creation_reach_featured_gold_description,
                R.string.pulse_creation_reach_featured_gold_note
            )

            PulseReach.FeaturedOnly -> Triple(
                R.string.pulse_creation_reach_featured_title,
                R.string.pulse_creation_reach_featured_description,
                R.string.pulse_creation_reach_featured_note
            )

            PulseReach.GoldOnly -> Triple(
                R.string.pulse_creation_reach_gold_title,
                R.string.pulse_creation_reach_gold_description,
                R.string.pulse_creation_reach_gold_note
            )
        }
        // Passes the resolved strings positionally in title, description, note order, so this
        // order has to match the order of PulseReachCopy's constructor parameters.
        return PulseReachCopy(text(title), text(description), text(note))
    }
}
