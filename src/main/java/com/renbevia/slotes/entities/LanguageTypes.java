/*
 * Maps between the app's language constants and two string code sets: short locale codes, and the
 * three-letter codes returned by getSwarmByLanguageType. Callers turn a locale into a constant
 * with getLanguageTypeByLocale, then derive either code from that constant. Every lookup falls
 * back to English instead of failing.
 */
package com.renbevia.slotes.entities;

public enum   LanguageTypes {
    ENG,
    RUS,
    ARM,
    TUR,
    GRE,
    POR2,
    ESP,
    GER,
    SLK,
    FAS,
    ITA,
    HEB,
    KOR,
    NON,
    ARB,
    GEO,
    CHI,
    FRA,
    POR2BR;

    /**
     * Matching is exact and case-sensitive, so "EN" or "en-US" fall to the default and yield ENG.
     * A null locale throws NullPointerException, because switching on a null String does. No input
     * yields NON.
     */
    public static LanguageTypes getLanguageTypeByLocale(String locale) {
        switch (locale) {
            case "en":
                return ENG;
            case "ru":
                return RUS;
            case "hy":
                return ARM;
            case "tr":
                return TUR;
            case "el":
                return GRE;
            case "pt":
                return POR2;
            case "es":
                return ESP;
            case "de":
                return GER;
            case "sk":
                return SLK;
            case "fa":
                return FAS;
            case "it":
                return ITA;
            case "iw":
                return HEB;
            case "ko":
                return KOR;
            case "ar":
                return ARB;
            case "ka":
                return GEO;
            case "zh":
                return CHI;
            case "fr":
                return FRA;
            // Only the full string "pt-rBR" reaches this case; plain "pt" gives POR2 instead.
            case "pt-rBR":
                return POR2BR;
            default:
                return ENG;

        }
    }

    /**
     * This is the inverse of getLanguageTypeByLocale for every constant except NON. NON reaches
     * the default, so NON → "en" → ENG does not round-trip. A null argument throws
     * NullPointerException.
     */
    public static String getLocaleByLanguageType(LanguageTypes languageType) {
        switch (languageType) {
            case ENG:
                return "en";
            case RUS:
                return "ru";
            case ARM:
                return "hy";
            case TUR:
                return "tr";
            case GRE:
                return "el";
            case POR2:
                return "pt";
            case ESP:
                return "es";
            case GER:
                return "de";
            case SLK:
                return "sk";
            case FAS:
                return "fa";
            case ITA:
                return "it";
            case HEB:
                return "iw";
            case KOR:
                return "ko";
            case ARB:
                return "ar";
            case GEO:
                return "ka";
            case CHI:
                return "zh";
            case FRA:
                return "fr";
            case POR2BR:
                return "pt-rBR";
            default:
                return "en";

        }
    }

    /**
     * NON also falls to the default here and gets "eng". The two Portuguese constants differ: POR2
     * → "por" and POR2BR → "por_2".
     */
    public static String getSwarmByLanguageType(LanguageTypes languageType) {
        switch (languageType) {
            case ENG:
                return "eng";
            case RUS:
                return "rus";
            case ARM:
                return "arm";
            case TUR:
                return "tur";
            case GRE:
                return "gre";
            case POR2:
                return "por";
            case ESP:
                return "spa";
            case GER:
                return "ger";
            case SLK:
                return "slk";
            case FAS:
                return "fas";
            case ITA:
                return "ita";
            case HEB:
                return "heb";
            case KOR:
                return "kor";
            case ARB:
                return "arb";
            case GEO:
                return "geo";
            case CHI:
                return "chi";
            case FRA:
                return "fra";
            case POR2BR:
                return "por_2";
            default:
                return "eng";

        }
    }
}
