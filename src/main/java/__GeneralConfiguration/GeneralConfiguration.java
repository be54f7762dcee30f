/*
 * Holds build-time settings: an organization name, option flags, model codes and the selected
 * MODULE_TYPE, plus helpers that build a program title. getProgramTitle(Versioned) turns
 * MODULE_TYPE into its name and passes it to the two-argument form. That form formats the
 * organization, module name, program title, feature text, the program's version and this library's
 * Version constants into one line.
 */
package __GeneralConfiguration;

import _Library.General.Versioned;
import _Library._Version.Version;

//=============================================================
// 구현된 Module type에 대해 T/C 시에 구별된 test를 위해 정의
// MODULE_TYPE 은 필수 사항
//=============================================================
public class GeneralConfiguration {

    public static final String ORGANIZATION = "NEWRACOM";

    //default option (human check)
    public static final boolean DEFAULT_OPTION_KR_TEST = true;      //KR참고 모델.
    public static final boolean FURUNO = false;
    public static final boolean JPPC = false;
    public static final boolean BDF_REL1_3_4_DEFAULT = false;
    public static final boolean BDF_JPPC = false;
    public static final boolean BDF_KR_USN = false;
    public static final boolean BDF_KR_MIC = false;

    public static final boolean BDF_JP_11AHPC_845_860 = false;

    /**
     * Module type codes are the model numbers; NRC739X uses 7390.
     */
    public static final int NRC7292 = 7292;
    public static final int NRC4791 = 4791;
    public static final int NRC5291 = 5291;
    public static final int NRC739X = 7390;

    /**
     * Code -1 has no case in getModuleTypeAsString, so it maps to an empty name.
     */
    public static final int MODEM_TEST = (-1);

    /**
     * Selects the module name used by getProgramTitle(Versioned); with NRC7292 the title begins
     * "NEWRACOM NRC7292".
     */
    public static final int MODULE_TYPE = NRC7292;

    public static String getFeatureAsString() {
        // With empty feature text, the feature slot in the title leaves only its surrounding
        // spaces.
        return "";
    }

    public static String getModuleTypeAsString(int moduleType) {
        switch (moduleType) {
            case NRC7292:
                return "NRC7292";
            case NRC4791:
                return "NRC4791";
            case NRC5291:
                return "NRC5291";
            case NRC739X:
                return "NRC739X";
            // Unknown codes, MODEM_TEST among them, give an empty name, which selects the title
            // form without a module name.
            default:
                return "";
        }
    }

    public static String getProgramTitle(Versioned program) {
        return getProgramTitle(program, getModuleTypeAsString(MODULE_TYPE));
    }

    public static String getProgramTitle(Versioned program, String moduleType) {

        // A null or empty module name falls through to the shorter format without it.
        if ((moduleType != null) && (!moduleType.isEmpty())) {
            // For a program titled "Tool" at version 2.0.3 this gives "NEWRACOM NRC7292 Tool  (S/W
            // v2.0.3, LIB v1.8.1)", with a double space where the empty feature text sits.
            return String.format(
                    "%s %s %s %s (S/W v%d.%d.%d, LIB v%d.%d.%d)",
                    ORGANIZATION,
                    moduleType,
                    program.getProgramTitle(),
                    getFeatureAsString(),
                    program.getMajorVersion(),
                    program.getMinorVersion(),
                    program.getPatchVersion(),
                    Version.MAJOR,
                    Version.MINOR,
                    Version.PATCH
            );
        } else {
            return String.format(
                    "%s %s %s (S/W v%d.%d.%d, LIB v%d.%d.%d)",
                    ORGANIZATION,
                    program.getProgramTitle(),
                    getFeatureAsString(),
                    program.getMajorVersion(),
                    program.getMinorVersion(),
                    program.getPatchVersion(),
                    Version.MAJOR,
                    Version.MINOR,
                    Version.PATCH
            );
        }
    }
}
