package com.app.pulsing.feature.onboarding;

/**
 * R symbols for the onboarding feature module.
 */
public final class R {
    private R() {
    }

    public static final class drawable {
        public static int ic_back = 0x7f0800c5;
        public static int ic_camera = 0x7f0800cc;
        public static int ic_check = 0x7f0800d0;
        public static int ic_instagram = 0x7f0800e8;
        public static int ic_linkedin = 0x7f0800ec;
        public static int ic_lock = 0x7f0800ed;
        public static int ic_lock_closed = 0x7f0800ef;
        public static int ic_lock_open = 0x7f0800ee;
        public static int ic_mobile = 0x7f0800f5;
        public static int ic_onboarding_ai = 0x7f0800fa;
        public static int ic_onboarding_conversation = 0x7f0800fb;
        public static int ic_onboarding_goal = 0x7f0800fc;
        public static int ic_onboarding_match = 0x7f0800fd;
        public static int ic_onboarding_pulse = 0x7f0800fe;
        public static int ic_person = 0x7f0800ff;
        public static int ic_person_female = 0x7f080100;
        public static int ic_shield_code = 0x7f08014f;
        public static int ic_tiktok = 0x7f080155;
        public static int ic_website = 0x7f080162;
        public static int ic_x = 0x7f080163;

        private drawable() {
        }
    }

    public static final class raw {
        public static int pulsing_terms_en = 0x7f130007;
        public static int pulsing_terms_fa = 0x7f130008;

        private raw() {
        }
    }

    public static final class string {
        public static int back = 0x7f14005f;
        public static int biobody = 0x7f140066;
        public static int bioeyebrow = 0x7f140067;
        public static int biofieldbody = 0x7f140068;
        public static int biolabel = 0x7f140069;
        public static int bioplaceholder = 0x7f14006a;
        public static int biotitle = 0x7f14006b;
        public static int birthdaybody = 0x7f14006c;
        public static int birthdayeyebrow = 0x7f14006d;
        public static int birthdayselectbody = 0x7f14006e;
        public static int birthdayselecttitle = 0x7f14006f;
        public static int birthdaytitle = 0x7f140070;
        public static int chooseprofileimage = 0x7f1400e9;
        public static int chooseprofilephoto = 0x7f1400ea;
        public static int completebody = 0x7f140100;
        public static int completebutton = 0x7f140101;
        public static int completetitle = 0x7f140102;
        public static int confirmstart = 0x7f140105;
        public static int continuelabel = 0x7f140107;
        public static int countrycanada = 0x7f140109;
        public static int countrygermany = 0x7f14010a;
        public static int countryiran = 0x7f14010b;
        public static int countryturkey = 0x7f14010c;
        public static int countryuae = 0x7f14010d;
        public static int cropprofileimagebody = 0x7f140152;
        public static int cropprofileimagecancel = 0x7f140153;
        public static int cropprofileimageconfirm = 0x7f140154;
        public static int cropprofileimagetitle = 0x7f140155;
        public static int cropprofileimagezoom = 0x7f140156;
        public static int day = 0x7f140157;
        public static int displayname = 0x7f14023a;
        public static int displaynamebody = 0x7f14023b;
        public static int displaynameplaceholder = 0x7f14023c;
        public static int editphone = 0x7f14023e;
        public static int errorgeneric = 0x7f140241;
        public static int errorinvalidresponse = 0x7f140242;
        public static int errornoconnection = 0x7f140243;
        public static int errorsessionexpired = 0x7f140244;
        public static int errorsuspended = 0x7f140245;
        public static int errortimeout = 0x7f140246;
        public static int female = 0x7f140252;
        public static int femalebody = 0x7f140253;
        public static int genderbody = 0x7f14025c;
        public static int gendereyebrow = 0x7f14025d;
        public static int gendertitle = 0x7f14025e;
        public static int instagram = 0x7f14026e;
        public static int linkedin = 0x7f140271;
        public static int linkplaceholder = 0x7f140272;
        public static int linksbody = 0x7f140273;
        public static int linkseyebrow = 0x7f140274;
        public static int linkstitle = 0x7f140275;
        public static int male = 0x7f1402c9;
        public static int malebody = 0x7f1402ca;
        public static int month = 0x7f1402e1;
        public static int monthaban = 0x7f1402e2;
        public static int monthazar = 0x7f1402e3;
        public static int monthbahman = 0x7f1402e4;
        public static int monthdey = 0x7f1402e5;
        public static int monthesfand = 0x7f1402e6;
        public static int monthfarvardin = 0x7f1402e7;
        public static int monthkhordad = 0x7f1402e8;
        public static int monthmehr = 0x7f1402e9;
        public static int monthmordad = 0x7f1402ea;
        public static int monthordibehesht = 0x7f1402eb;
        public static int monthshahrivar = 0x7f1402ec;
        public static int monthtir = 0x7f1402ed;
        public static int otpbody = 0x7f14033b;
        public static int otplabel = 0x7f14033c;
        public static int otpplaceholder = 0x7f14033d;
        public static int otpresendtimer = 0x7f14033e;
        public static int otptitle = 0x7f14033f;
        public static int phonebody = 0x7f140345;
        public static int phonehint = 0x7f140346;
        public static int phonelabel = 0x7f140347;
        public static int phoneplaceholder = 0x7f140348;
        public static int phoneprivacypolicy = 0x7f140349;
        public static int phonetitle = 0x7f14034a;
        public static int privacybody = 0x7f1403cb;
        public static int privacyeyebrow = 0x7f1403cc;
        public static int privacypolicy = 0x7f1403cd;
        public static int privacytitle = 0x7f1403ce;
        public static int privateinfobody = 0x7f1403cf;
        public static int privateinfotitle = 0x7f1403d0;
        public static int privateprofile = 0x7f1403d1;
        public static int privateprofilebody = 0x7f1403d2;
        public static int profileid = 0x7f140435;
        public static int profileidbody = 0x7f140436;
        public static int profileidplaceholder = 0x7f140437;
        public static int profileimage = 0x7f140438;
        public static int profileimagebody = 0x7f140439;
        public static int profilestartbody = 0x7f14043a;
        public static int profilestarteyebrow = 0x7f14043b;
        public static int profilestarttitle = 0x7f14043c;
        public static int publicprofile = 0x7f14043e;
        public static int publicprofilebody = 0x7f14043f;
        public static int resendcode = 0x7f14056a;
        public static int selected = 0x7f140574;
        public static int sendcode = 0x7f140575;
        public static int socialidplaceholder = 0x7f140602;
        public static int splashtagline = 0x7f140603;
        public static int startsignup = 0x7f140605;
        public static int takeprofilephoto = 0x7f140637;
        public static int termsaccept = 0x7f140639;
        public static int termsacceptbody = 0x7f14063a;
        public static int termsacceptlegal = 0x7f14063b;
        public static int termsbody = 0x7f14063c;
        public static int termseyebrow = 0x7f14063d;
        public static int termsofuse = 0x7f14063e;
        public static int termssummaryfirst = 0x7f14063f;
        public static int termssummarysecond = 0x7f140640;
        public static int termssummarytitle = 0x7f140641;
        public static int termstitle = 0x7f140642;
        public static int tiktok = 0x7f140644;
        public static int verifycode = 0x7f1406d2;
        public static int version = 0x7f1406d3;
        public static int walkthroughaibody = 0x7f1406d8;
        public static int walkthroughaieyebrow = 0x7f1406d9;
        public static int walkthroughaititle = 0x7f1406da;
        public static int walkthroughconversationbody = 0x7f1406db;
        public static int walkthroughconversationeyebrow = 0x7f1406dc;
        public static int walkthroughconversationtitle = 0x7f1406dd;
        public static int walkthroughgoalbody = 0x7f1406de;
        public static int walkthroughgoaleyebrow = 0x7f1406df;
        public static int walkthroughgoaltitle = 0x7f1406e0;
        public static int walkthroughmatchbody = 0x7f1406e1;
        public static int walkthroughmatcheyebrow = 0x7f1406e2;
        public static int walkthroughmatchtitle = 0x7f1406e3;
        public static int walkthroughpulsebody = 0x7f1406e4;
        public static int walkthroughpulseeyebrow = 0x7f1406e5;
        public static int walkthroughpulsetitle = 0x7f1406e6;
        public static int website = 0x7f1406e8;
        public static int websiteinvalid = 0x7f1406e9;
        public static int websiteplaceholder = 0x7f1406ea;
        public static int x = 0x7f1406eb;
        public static int year = 0x7f1406ec;

        private string() {
        }
    }
}
