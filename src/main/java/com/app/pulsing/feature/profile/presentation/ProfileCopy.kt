/*
 * Supplies all user-facing text for the profile feature in one of two languages, chosen only by
 * whether the given AppLanguage is right-to-left. profileCopy builds a ProfileCopy that screens
 * read labels, hints and messages from. The two ReportReason extensions give a short label and a
 * longer supporting line for each report reason. All three functions use the same isRightToLeft
 * test, so text from any of them always comes from the same branch as the rest of the screen.
 * Every language that is not right-to-left falls through to the English text.
 */
package com.app.pulsing.feature.profile.presentation

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.profile.domain.model.ReportReason

/**
 * Immutable bundle of profile screen strings. Because it is a data class, two bundles compare
 * equal when every string matches, and copy() can override single entries, for example in previews
 * or tests. No parameter has a default value, so a new field must be supplied in both branches of
 * profileCopy, or that function stops compiling. Fields are grouped loosely by screen area: header
 * and menu actions, photo picker, edit-profile sections, link editor, connection states, the
 * report flow, empty and error states, and save and validation messages.
 */
data class ProfileCopy(
    val settings: String,
    val notifications: String,
    val upgradeSubscription: String,
    val back: String,
    val edit: String,
    val connections: String,
    val publicProfile: String,
    val privateProfile: String,
    val changeProfilePhoto: String,
    val takePhoto: String,
    val gallery: String,
    val cancel: String,
    val editProfile: String,
    val profileInfoSubtitle: String,
    val basicInfoTitle: String,
    val basicInfoSubtitle: String,
    val basicInfoDescription: String,
    val genderTitle: String,
    val genderSubtitle: String,
    val man: String,
    val iIdentifyAsMan: String,
    val woman: String,
    val iIdentifyAsWoman: String,
    val ageTitle: String,
    val ageSubtitle: String,
    val yearsOld: String,
    val notSet: String,
    val birthDateTitle: String,
    val birthDateSubtitle: String,
    val birthDatePickerSubtitle: String,
    val birthDateDayLabel: String,
    val birthDateMonthLabel: String,
    val birthDateYearLabel: String,
    val aboutTitle: String,
    val aboutSubtitle: String,
    val aboutDescription: String,
    val aboutFieldTitle: String,
    val aboutFieldSubtitle: String,
    val aboutPlaceholder: String,
    val profileLinksTitle: String,
    val profileLinksSubtitle: String,
    val profileLinksDescription: String,
    val mobileNumberTitle: String,
    val mobileNumberSubtitle: String,
    val displayNameTitle: String,
    val displayNameSubtitle: String,
    val displayNamePlaceholder: String,
    val profileIdTitle: String,
    val profileIdSubtitle: String,
    val profileIdPlaceholder: String,
    val save: String,
    val newLink: String,
    val addAnotherLink: String,
    val newLinkDescription: String,
    val linkTitle: String,
    val linkTitlePlaceholder: String,
    val linkUrl: String,
    val delete: String,
    val connected: String,
    val pending: String,
    val disconnect: String,
    val reportUser: String,
    val reportTitle: String,
    val reportDescription: String,
    val additionalDetailsTitle: String,
    val additionalDetailsSubtitle: String,
    val additionalDetailsDescription: String,
    val additionalDetailsPlaceholder: String,
    val optional: String,
    val sendReport: String,
    val noConnections: String,
    val noConnectionsDescription: String,
    val refresh: String,
    val error: String,
    val loadError: String,
    val tryAgain: String,
    val changesSaved: String,
    val reportSent: String,
    val privateProfileBody: String,
    val activeFacecards: String,
    val noFacecards: String,
    val noFacecardsDescription: String,
    val lockedAfterLevelTwo: String,
    val bioHint: String,
    val invalidUrl: String,
    val invalidWebsite: String,
    val validationError: String,
    val missingProfileIdChanges: String,
    val missingBioChanges: String,
    val unknownSaveError: String,
)

/**
 * Returns a fresh ProfileCopy on each call; nothing is cached, so callers that recompose often may
 * want to remember the result per language. The choice is binary: isRightToLeft true selects the
 * first block and anything else selects the English block. For example, a language whose
 * isRightToLeft is false yields save = "Save" and delete = "Remove". Both blocks pass every
 * argument by name, so reordering the data class fields does not change which string lands in
 * which field.
 */
internal fun profileCopy(language: AppLanguage): ProfileCopy =
    if (language.isRightToLeft) {
        // Right-to-left text. Each named argument must match the English block below by meaning,
        // because screens read the same field whatever the language. Some values are kept in Latin
        // script on purpose, such as profileIdPlaceholder and the sample addresses inside
        // invalidUrl and invalidWebsite. These show input that must be typed in Latin characters.
        // When editing, keep those examples as they are so the hint still matches what the field
        // accepts.
        ProfileCopy(
            settings = "تنظیمات",
            notifications = "اعلان‌ها",
            upgradeSubscription = "ارتقا اشتراک",
            back = "بازگشت",
            edit = "ویرایش",
            connections = "ارتباط‌ها",
            publicProfile = "پروفایل عمومی",
            privateProfile = "پروفایل خصوصی",
            changeProfilePhoto = "تغییر تصویر پروفایل",
            takePhoto = "گرفتن عکس",
            gallery = "انتخاب از گالری",
            cancel = "انصراف",
            editProfile = "ویرایش پروفایل",
            profileInfoSubtitle = "اطلاعاتی را که دیگران در پروفایل عمومی‌ات می‌بینند مدیریت کن.",
            basicInfoTitle = "اطلاعات اصلی",
            basicInfoSubtitle = "نام نمایشی و آیدی پروفایل",
            basicInfoDescription = "نام و آیدی‌ای را تنظیم کن که در پروفایلت نمایش داده می‌شوند.",
            genderTitle = "جنسیت",
            genderSubtitle = "جنسیتت را برای اطلاعات پروفایل انتخاب کن.",
            man = "آقا",
            iIdentifyAsMan = "جنسیت من آقا است",
            woman = "خانم",
            iIdentifyAsWoman = "جنسیت من خانم است",
            ageTitle = "سن",
            ageSubtitle = "تاریخ تولدت را دقیق وارد کن تا سیستم بتواند پالس‌های هدفمند مناسب‌تری برایت پیدا کند و تطبیق دقیق‌تری انجام دهد.",
            yearsOld = "سال",
            notSet = "ثبت نشده",
            birthDateTitle = "تاریخ تولد",
            birthDateSubtitle = "تاریخ تولدت را انتخاب کن",
            birthDatePickerSubtitle = "روز، ماه و سال تولد را مشخص کن.",
            birthDateDayLabel = "روز",
            birthDateMonthLabel = "ماه",
            birthDateYearLabel = "سال",
            aboutTitle = "معرفی کوتاه",
            aboutSubtitle = "متنی که در پروفایل عمومی نمایش داده می‌شود",
            aboutDescription = "این متن در پروفایل‌های عمومی نمایش داده می‌شود و به دیگران کمک می‌کند تو را بهتر بشناسند.",
            aboutFieldTitle = "متن معرفی",
            aboutFieldSubtitle = "این معرفی کوتاه در پروفایل‌های عمومی نمایش داده می‌شود.",
            aboutPlaceholder = "از هدف‌ها، علایق یا مسیری که دنبال می‌کنی بنویس…",
            profileLinksTitle = "لینک‌های پروفایل",
            profileLinksSubtitle = "شبکه‌های اجتماعی، وب‌سایت و لینک‌های دیگر",
            profileLinksDescription = "آیدی شبکه‌های اجتماعی، وب‌سایت و لینک‌های دیگری را که می‌خواهی عمومی باشند مدیریت کن.",
            mobileNumberTitle = "شماره موبایل",
            mobileNumberSubtitle = "شماره موبایل حساب کاربری‌ات فقط برای نمایش ثبت شده و از این بخش قابل تغییر نیست.",
            displayNameTitle = "نام نمایشی",
            displayNameSubtitle = "نام نمایشی فقط باید با حروف فارسی نوشته شود؛ این نام در پروفایل خصوصی نمایش داده نمی‌شود.",
            displayNamePlaceholder = "مثلاً سارا احمدی",
            profileIdTitle = "آیدی پروفایل",
            profileIdSubtitle = "آیدی فقط می‌تواند شامل حروف انگلیسی، عدد و _ باشد؛ همیشه نمایش داده می‌شود و حداکثر دو بار در ماه قابل‌تغییر است.",
            profileIdPlaceholder = "sara.talk",
            save = "ذخیره",
            newLink = "افزودن لینک",
            addAnotherLink = "افزودن لینک دیگر",
            newLinkDescription = "یک لینک عمومی به پروفایلت اضافه کن تا افرادی که به پروفایلت دسترسی دارند، بتوانند تو را بهتر بشناسند.",
            linkTitle = "عنوان لینک",
            linkTitlePlaceholder = "مثلاً کانال شخصی",
            linkUrl = "آدرس لینک",
            delete = "حذف",
            connected = "درخواست ارتباط",
            pending = "در انتظار تأیید",
            disconnect = "قطع ارتباط",
            reportUser = "گزارش کاربر",
            reportTitle = "گزارش کاربر",
            reportDescription = "گزارش برای بررسی به مدیریت ارسال می‌شود",
            additionalDetailsTitle = "توضیحات تکمیلی",
            additionalDetailsSubtitle = "نزدیک‌ترین دلیل را انتخاب کن. توضیحات بیشتر اختیاری است و به بررسی دقیق‌تر کمک می‌کند.",
            additionalDetailsDescription = "در صورت نیاز، جزئیات کوتاه و روشنی درباره گزارش بنویس.",
            additionalDetailsPlaceholder = "جزئیات بیشتر را اینجا بنویس…",
            optional = "اختیاری",
            sendReport = "ارسال گزارش",
            noConnections = "هنوز ارتباطی ساخته نشده",
            noConnectionsDescription = "وقتی یک درخواست ارتباط تأیید شود، آن شخص اینجا نمایش داده می‌شود.",
            refresh = "تازه‌سازی",
            error = "",
            loadError = "دریافت اطلاعات انجام نشد.",
            tryAgain = "تلاش دوباره",
            changesSaved = "تغییرات ذخیره شد",
            reportSent = "گزارش ارسال شد",
            privateProfileBody = "این پروفایل خصوصی است.",
            activeFacecards = "پالس‌های فعال",
            noFacecards = "پالسی برای نمایش وجود ندارد",
            noFacecardsDescription = "وقتی پالسی منتشر کند، پالس‌های فعالش اینجا نمایش داده می‌شوند.",
            lockedAfterLevelTwo = "پس از تأیید سطح دو قابل تغییر نیست",
            bioHint = "کمی درباره خودت بنویس…",
            invalidUrl = "یک آدرس معتبر وارد کن؛ مثل t.me/example",
            invalidWebsite = "آدرس وب‌سایت معتبر نیست؛ مثل example.com واردش کن.",
            validationError = "اطلاعات واردشده را اصلاح کن.",
            missingProfileIdChanges = "سهمیه تغییر شناسه پروفایل تمام شده است.",
            missingBioChanges = "سهمیه تغییر درباره من تمام شده است.",
            unknownSaveError = "ذخیره تغییرات انجام نشد؛ سرور دلیل خطا را اعلام نکرد.",
        )
    } else {
        // English text, also used as the fallback for every language that is not right-to-left.
        // The connection-state fields carry action or status wording rather than what their names
        // suggest: connected reads "Connect" and pending reads "Pending approval". Callers pick
        // these by field name, so changing wording here changes every screen that uses them.
        // missingProfileIdChanges and missingBioChanges describe a used-up change quota, and
        // unknownSaveError is for a failed save that came with no reason from the server.
        ProfileCopy(
            settings = "Settings",
            notifications = "Notifications",
            upgradeSubscription = "Upgrade subscription",
            back = "Back",
            edit = "Edit",
            connections = "Connections",
            publicProfile = "Public profile",
            privateProfile = "Private profile",
            changeProfilePhoto = "Change profile photo",
            takePhoto = "Take photo",
            gallery = "Gallery",
            cancel = "Cancel",
            editProfile = "Edit profile",
            profileInfoSubtitle = "Manage the information people see on your public profile.",
            basicInfoTitle = "Basic information",
            basicInfoSubtitle = "Display name and profile ID",
            basicInfoDescription = "Set the name and ID displayed on your profile.",
            genderTitle = "Gender",
            genderSubtitle = "Choose your gender for your profile information.",
            man = "Man",
            iIdentifyAsMan = "I identify as a man",
            woman = "Woman",
            iIdentifyAsWoman = "I identify as a woman",
            ageTitle = "Age",
            ageSubtitle = "Enter your exact date of birth so Pulsing can find more relevant targeted pulses and make more accurate matches.",
            yearsOld = "years old",
            notSet = "Not set",
            birthDateTitle = "Birth date",
            birthDateSubtitle = "Choose your birth date",
            birthDatePickerSubtitle = "Select your day, month, and year of birth.",
            birthDateDayLabel = "Day",
            birthDateMonthLabel = "Month",
            birthDateYearLabel = "Year",
            aboutTitle = "Short introduction",
            aboutSubtitle = "Text shown on your public profile",
            aboutDescription = "This text appears on public profiles and helps people get to know you.",
            aboutFieldTitle = "Introduction text",
            aboutFieldSubtitle = "This short introduction is shown on public profiles.",
            aboutPlaceholder = "Write about your goals, interests, or journey…",
            profileLinksTitle = "Profile links",
            profileLinksSubtitle = "Social networks, website, and other links",
            profileLinksDescription = "Manage the social IDs, website, and other links you want to make public.",
            mobileNumberTitle = "Mobile number",
            mobileNumberSubtitle = "Your account mobile number is shown for reference and cannot be changed here.",
            displayNameTitle = "Display name",
            displayNameSubtitle = "Use English letters only. This name appears on your public profile and stays hidden on your private profile.",
            displayNamePlaceholder = "For example, Sara Ahmadi",
            profileIdTitle = "Profile ID",
            profileIdSubtitle = "Use English letters, numbers, and _ only. This ID is always visible and can be changed at most twice per month.",
            profileIdPlaceholder = "sara.talk",
            save = "Save",
            newLink = "Add link",
            addAnotherLink = "Add another link",
            newLinkDescription = "Add a public link so people with access to your profile can get to know you better.",
            linkTitle = "Link title",
            linkTitlePlaceholder = "For example, Personal channel",
            linkUrl = "Link address",
            delete = "Remove",
            connected = "Connect",
            pending = "Pending approval",
            disconnect = "Disconnect",
            reportUser = "Report user",
            reportTitle = "Report user",
            reportDescription = "The report will be sent to moderation for review",
            additionalDetailsTitle = "Additional details",
            additionalDetailsSubtitle = "Choose the closest reason. More detail is optional and helps moderation review it.",
            additionalDetailsDescription = "Add brief, clear details when they help explain the report.",
            additionalDetailsPlaceholder = "Write any additional details here…",
            optional = "optional",
            sendReport = "Send report",
            noConnections = "No connections yet",
            noConnectionsDescription = "When a connection request is accepted, that person will appear here.",
            refresh = "Refresh",
            error = "",
            loadError = "Could not load the information.",
            tryAgain = "Try again",
            changesSaved = "Changes saved",
            reportSent = "Report sent",
            privateProfileBody = "This profile is private.",
            activeFacecards = "Active pulses",
            noFacecards = "No pulses to display",
            noFacecardsDescription = "When they publish a pulse, their active pulses will appear here.",
            lockedAfterLevelTwo = "Locked after level-two verification",
            bioHint = "Write a little about yourself…",
            invalidUrl = "Enter a valid URL, such as t.me/example",
            invalidWebsite = "Enter a valid website, such as example.com.",
            validationError = "Please correct the entered information.",
            missingProfileIdChanges = "Your profile ID change quota has been reached.",
            missingBioChanges = "Your biography change quota has been reached.",
            unknownSaveError = "Changes were not saved because the server did not provide an error reason.",
        )
    }

/**
 * Short title for a report reason in the given language, built from a literal pair in each branch
 * instead of ProfileCopy fields. The when has no else branch, so adding a new ReportReason value
 * stops compilation here and in supportingLabel until both get text. For example,
 * ReportReason.Other with a language that is not right-to-left returns "Other".
 */
internal fun ReportReason.label(language: AppLanguage): String =
    when (this) {
        // Each case repeats the isRightToLeft test inline. The result is the same as calling
        // localized, which supportingLabel uses instead.
        ReportReason.AbusiveLanguage -> if (language.isRightToLeft) "توهین یا استفاده از زبان نامناسب" else "Abusive language"
        ReportReason.HarassmentOrThreat -> if (language.isRightToLeft) "آزار یا تهدید" else "Harassment or threat"
        ReportReason.SexualContent -> if (language.isRightToLeft) "محتوای جنسی" else "Sexual content"
        ReportReason.SpamOrUnsolicited -> if (language.isRightToLeft) "تبلیغات یا پیام‌های ناخواسته" else "Spam or unsolicited messages"
        ReportReason.ImpersonationOrFraud -> if (language.isRightToLeft) "جعل هویت یا کلاهبرداری" else "Impersonation or fraud"
        ReportReason.Other -> if (language.isRightToLeft) "مورد دیگر" else "Other"
    }

/**
 * Longer description shown under a reason's label. It follows the same language rule as label and
 * profileCopy. For example, ReportReason.Other with a language that is not right-to-left returns
 * "A reason not listed above", while label would return "Other" for the same reason. Some reasons
 * use the same English text in both functions, such as SpamOrUnsolicited, which reads "Spam or
 * unsolicited messages" in each.
 */
internal fun ReportReason.supportingLabel(language: AppLanguage): String {
    // Reads the flag once, so every branch of the when passes the same value to localized.
    val rightToLeft = language.isRightToLeft
    // Exhaustive over ReportReason without an else. Each case passes the right-to-left string
    // first and the English string second, matching the parameter order of localized.
    return when (this) {
        ReportReason.AbusiveLanguage -> localized(rightToLeft, "گفتار توهین‌آمیز یا نامناسب", "Abusive or inappropriate language")
        ReportReason.HarassmentOrThreat -> localized(rightToLeft, "رفتار آزاردهنده یا تهدیدآمیز", "Harassing or threatening behavior")
        ReportReason.SexualContent -> localized(rightToLeft, "محتوای جنسی یا نامناسب", "Sexual or inappropriate content")
        ReportReason.SpamOrUnsolicited -> localized(rightToLeft, "تبلیغات و پیام‌های ناخواسته", "Spam or unsolicited messages")
        ReportReason.ImpersonationOrFraud -> localized(rightToLeft, "جعل هویت یا تلاش برای کلاهبرداری", "Impersonation or attempted fraud")
        ReportReason.Other -> localized(rightToLeft, "دلیلی که در گزینه‌های بالا نیست", "A reason not listed above")
    }
}

/**
 * Two-way picker used by supportingLabel. The first argument is the right-to-left flag itself, so
 * true returns fa and false returns en. It is private to this file, so callers elsewhere go
 * through label, supportingLabel or profileCopy instead.
 */
private fun localized(persian: Boolean, fa: String, en: String): String =
    if (persian) fa else en
