/*
 * Holds the app's endpoint strings in one class: spreadsheet list feeds, a script callback, social
 * and store links, and a few account names. Most getters take a Context only to read the int
 * "department" from the private preferences file "com.lordalix.stayfree.app", then branch on 0, 1,
 * 2 and anything else, though every branch of those getters returns the same field. Only the
 * visibility, POSM and store-task getters differ by department, giving a fixed feed for department
 * 0 and an empty string otherwise. Most URL fields are public static and not final, so a
 * reassignment anywhere changes what the matching getter returns from then on.
 */
package com.lordalix.stayfree.servers;

import android.content.Context;
import android.content.SharedPreferences;

public class svServerPaths {

    public static final String SCRIPT_ID_API = "";

    public static final String ACCOUNTNAME = "stayfree";

    public static final String ACCNAME = "stayfree";
    public static String SERVERCALLBACK_API = "https://script.google.com/macros/s/SCRIPT_DEPLOYMENT_ID/exec";

    /**
     * With the system property "stayfree.server" set (for example http://127.0.0.1:8080), the
     * address goes to that server instead, keeping its path and query.
     */
    public static String getServerURL(String pURL) {
        // The property is read on every call rather than cached, so setting or clearing it takes
        // effect on the next request; a missing or empty value leaves pURL untouched.
        String lServer = System.getProperty("stayfree.server");
        if (lServer == null || lServer.length() == 0) {
            return pURL;
        }
        int lPath = pURL.indexOf('/', pURL.indexOf("://") + 3);
        return lServer + ((lPath < 0) ? "/" : pURL.substring(lPath));
    }

    public static String APP_BTLDATA_URL = "https://spreadsheets.google.com/feeds/list/BTL_DATA_SHEET_ID/1/private/full";
    public static String APP_LEADGENERATIONURL = "https://spreadsheets.google.com/feeds/list/LEAD_GENERATION_SHEET_ID/1/private/full";


    public static String APP_OUTLET_MASTER_URL = "https://spreadsheets.google.com/feeds/list/OUTLET_MASTER_SHEET_ID/1/private/full";
    /**
     * Reads "department" (0 when the key is absent), but departments 0, 1, 2 and any other value
     * all return APP_BTLDATA_URL, so the preference has no effect on the result.
     */
    public static String getBTLURL(Context pContext) {
        int departmentID = pContext.getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE)
                .getInt("department",0);
        if(departmentID == 0) {
            return APP_BTLDATA_URL;
        } else if(departmentID == 1) {
            return APP_BTLDATA_URL;
        } else if(departmentID == 2) {
            return APP_BTLDATA_URL;
        }
        return APP_BTLDATA_URL;
    }

    public static String APP_SERVER_URL = "https://spreadsheets.google.com/feeds/list/SERVER_LOG_SHEET_ID/1/private/full";

    /**
     * APP_PARALLELLOGIN_URL is declared further down; a static field used inside a method body may
     * appear anywhere in the class. Every department value returns it.
     */
    public static String getParallelLoginURL(Context pContext) {
        int departmentID = pContext.getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE)
                .getInt("department",0);
        if(departmentID == 0) {
            return APP_PARALLELLOGIN_URL;
        } else if(departmentID == 1) {
            return APP_PARALLELLOGIN_URL;
        } else if(departmentID == 2) {
            return APP_PARALLELLOGIN_URL;
        }
        return APP_PARALLELLOGIN_URL;
    }
    /**
     * Every department value returns APP_SERVER_URL.
     */
    public static String getMobileServerLOG(Context pContext) {
        int departmentID = pContext.getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE)
                .getInt("department",0);
        if(departmentID == 0) {
            return APP_SERVER_URL;
        } else if(departmentID == 1) {
            return APP_SERVER_URL;
        } else if(departmentID == 2) {
            return APP_SERVER_URL;
        }
        return APP_SERVER_URL;
    }
    /**
     * Every department value returns APP_VMCODES_URL.
     */
    public static String getVMCodes(Context pContext) {
        int departmentID = pContext.getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE)
                .getInt("department",0);
        if(departmentID == 0) {
            return APP_VMCODES_URL;
        } else if(departmentID == 1) {
            return APP_VMCODES_URL;
        } else if(departmentID == 2) {
            return APP_VMCODES_URL;
        }
        return APP_VMCODES_URL;
    }
    /**
     * Every department value returns APP_MOBILELOGIN_URL.
     */
    public static String getMobileLoginURL(Context pContext) {
        int departmentID = pContext.getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE)
                .getInt("department",0);
        if(departmentID == 0) {
            return APP_MOBILELOGIN_URL;
        } else if(departmentID == 1) {
            return APP_MOBILELOGIN_URL;
        } else if(departmentID == 2) {
            return APP_MOBILELOGIN_URL;
        }
        return APP_MOBILELOGIN_URL;
    }
    /**
     * typeData is not read; every department value returns APP_ATTLOCK_URL.
     */
    public static String getAttendanceLock(Context mContext, String typeData) {
        int departmentID = mContext.getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE)
                .getInt("department",0);
        if(departmentID == 0) {
            return APP_ATTLOCK_URL;
        } else if(departmentID == 1) {
            return APP_ATTLOCK_URL;
        } else if(departmentID == 2) {
            return APP_ATTLOCK_URL;
        }
        return APP_ATTLOCK_URL;
    }
    /**
     * Every department value returns APP_GCMLOG_URL.
     */
    public static String getGCMLOG(Context pContext) {
        int departmentID = pContext.getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE)
                .getInt("department",0);
        if(departmentID == 0) {
            return APP_GCMLOG_URL;
        } else if(departmentID == 1) {
            return APP_GCMLOG_URL;
        } else if(departmentID == 2) {
            return APP_GCMLOG_URL;
        }
        return APP_GCMLOG_URL;
    }
    public static final String APP_DealerUniverseSheetURL = "https://spreadsheets.google.com/feeds/list//1/private/full";
    public static String APP_STORELOCATIONSHEETURL = "https://spreadsheets.google.com/feeds/list/STORE_LOCATION_SHEET_ID/1/private/full";
    /**
     * Returns an empty string without reading the context, as do getLocationMaster and
     * getLocationURL below.
     */
    public static String getLocationTaggingURL(Context pContext) {
        return "";
    }

    public static String getLocationMaster(Context pContext) {
        return "";
    }
    public static String APP_GPSJAMES_URL = "https://spreadsheets.google.com/feeds/list/GPS_SHEET_ID/1/private/full";
    public static String getLocationURL(Context pContext) {
        return "";
    }


    /**
     * Every department value returns APP_GPSJAMES_URL.
     */
    public static String getGPSJAMES(Context pContext) {
        int departmentID = pContext.getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE).getInt("department",0);
        if(departmentID == 0) {
            return APP_GPSJAMES_URL;
        } else if(departmentID == 1) {
            return APP_GPSJAMES_URL;
        } else if(departmentID == 2) {
            return APP_GPSJAMES_URL;
        }
        return APP_GPSJAMES_URL;
    }

    public static String APP_ATTENDANCEREPORTSHEETID = "https://spreadsheets.google.com/feeds/list/ATTENDANCE_REPORT_SHEET_ID/1/private/full";

    // True only in department 0 for users whose type is not TSM, ASM, RSM, ZSM or HO.
    public static boolean isTYPEISA(Context pContext) {
        SharedPreferences prefs = pContext.getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE);
        // Same file and key as the URL getters, so a user's department here matches the one those
        // getters see.
        int departmentID = prefs.getInt("department",0);
        // A missing "type" reads as "na", which matches none of the listed codes.
        String typeName = prefs.getString("type", "na");
        if(departmentID == 0) {
            // compareToIgnoreCase makes the match case-insensitive, so "tsm" or "Tsm" also count
            // as TSM.
            if(typeName.compareToIgnoreCase("TSM") == 0) {
                return false;
            } else  if(typeName.compareToIgnoreCase("ASM") == 0) {
                return false;
            } else  if(typeName.compareToIgnoreCase("RSM") == 0) {
                return false;
            } else  if(typeName.compareToIgnoreCase("ZSM") == 0) {
                return false;
            } else  if(typeName.compareToIgnoreCase("HO") == 0) {
                return false;
            }
            // Reached for any other type in department 0; for example a user with no stored type
            // gets "na" and therefore true.
            return true;
        }
        // Departments 1, 2 and any other value give false whatever the type is.
        return false;
    }

    public static String FORCEDATAURL = "https://spreadsheets.google.com/feeds/list/FORCE_DATA_SHEET_ID/1/private/full";

    /**
     * Every department value returns APP_NEWHIRING_URL.
     */
    public static  String getNewHiringID(Context context)
    {
        int departmentID = context.getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE).getInt("department",0);
        if(departmentID == 0) {
            return APP_NEWHIRING_URL;
        }else if(departmentID == 1) {
            return APP_NEWHIRING_URL;
        } else if(departmentID == 2) {
            return APP_NEWHIRING_URL;
        }
        return APP_NEWHIRING_URL;
    }
    public static final String APP_NEW_TG_SURVEY = "https://spreadsheets.google.com/feeds/list/TG_SURVEY_SHEET_ID/1/private/full";
    public static final String APP_NEW_TG_POST_AV = "https://spreadsheets.google.com/feeds/list/TG_POST_AV_SHEET_ID/1/private/full";
    public static final String APP_NEW_DEALER = "https://spreadsheets.google.com/feeds/list//1/private/full";
    public static final String APP_NEW_OTHER_SURVEY = "https://spreadsheets.google.com/feeds/list/OTHER_SURVEY_SHEET_ID/1/private/full";
    public static String APP_HRDOCUMENT_DATA = "https://spreadsheets.google.com/feeds/list/HRDOCUMENT_SHEET_ID/1/private/full";
    public static String APP_SAMPLING_URL = "https://spreadsheets.google.com/feeds/list/SAMPLING_SHEET_ID/1/private/full";
    public static String APP_NEWHIRING_URL = "https://spreadsheets.google.com/feeds/list/NEW_HIRING_SHEET_ID/1/private/full";

    public static String APP_FACEBOOK_URL = "https://www.facebook.com/ExampleBrandPage/"; //FACEBOOK URL
    public static String APP_YOUTUBE_URL = "https://www.youtube.com/channel/CHANNEL_ID";
    public static String APP_YOUTUBE_URL1 = "https://www.youtube.com/channel/CHANNEL_ID";
    public static String APP_YOUTUBE_URL2 = "https://www.youtube.com/channel/CHANNEL_ID";
    public static String APP_NEWS_URL = "https://www.google.co.in/search?q=stayfree+india"; //NEWS URL
    public static String APP_WEBSITE_URL = "http://www.brandsite.example/"; //Company URL
    public static String APP_PLAYSTORE_URL = "https://play.google.com/store/apps/details?id=com.lordalix.stayfree&hl=en"; //PLAYSTORE

    public static String APP_QUESTIONANS_ID = "https://spreadsheets.google.com/feeds/list/QUESTION_ANSWER_SHEET_ID/1/private/full";


    public static String APP_PRODUCT_LIST = "https://spreadsheets.google.com/feeds/list/PRODUCT_LIST_SHEET_ID/1/private/full"; //PRODUCTLIST
    public static String APP_DOCUMENT_LIST = "https://spreadsheets.google.com/feeds/list/DOCUMENT_LIST_SHEET_ID/1/private/full"; //DOCUMENTS
    public static String APP_TERTIARY_URL = "https://spreadsheets.google.com/feeds/list/TERTIARY_SHEET_ID/1/private/full"; //TERTIARY URL
    public static String APP_REQUIREMENTURL = "https://spreadsheets.google.com/feeds/list/REQUIREMENT_SHEET_ID/1/private/full";
    public static String APP_RESIGNED_URL = "https://spreadsheets.google.com/feeds/list/RESIGNED_SHEET_ID/1/private/full";
    public static String APP_SHUFFLING_URL = "https://spreadsheets.google.com/feeds/list/SHUFFLING_SHEET_ID/1/private/full"; //SHUFFLING URL
    public static String APP_SALES_URL = "https://spreadsheets.google.com/feeds/list/SALES_SHEET_ID/1/private/full";
    /**
     * Private, so other classes can only reach it through getPrimaryAccount.
     */
    private static final String APP_PRIMARYACC_URL = "formsaccount"; //PRIMARY account name
    /**
     * Private, so other classes can only reach it through getEntryName.
     */
    private static final String APP_ENTRYEMAIL_URL = "formsaccount@mail.example"; //PRIMARY emailID


    /**
     * Private; getServerKeyName returns it for every argument combination.
     */
    private static final String APP_SERVICEKEYNAME_URL  = "stayfree";
    /**
     * Private; getServerName returns it for every serverID.
     */
    private static final String APP_SERVERNAME_URL = "sheetadmin";
    /**
     * Holds the same value as APP_PARALLELLOGIN_URL, but as two separate non-final fields each can
     * be reassigned without affecting the other.
     */
    public static String APP_MOBILELOGIN_URL = "https://spreadsheets.google.com/feeds/list/LOGIN_SHEET_ID/1/private/full";

    public static String APP_PARALLELLOGIN_URL = "https://spreadsheets.google.com/feeds/list/LOGIN_SHEET_ID/1/private/full";

    public static String APP_ATTLOCK_URL = "https://spreadsheets.google.com/feeds/list/ATTENDANCE_LOCK_SHEET_ID/1/private/full";
    public static String APP_VMCODES_URL = "https://spreadsheets.google.com/feeds/list/VM_CODES_SHEET_ID/1/private/full";

    public static String APP_GCMLOG_URL = "https://spreadsheets.google.com/feeds/list/GCM_LOG_SHEET_ID/1/private/full";
    /**
     * Unlike the other feeds in this class, this one uses the "public" visibility segment rather
     * than "private".
     */
    public static String APP_MANUALSERVER_DATA = "https://spreadsheets.google.com/feeds/list/MANUAL_SERVER_SHEET_ID/1/public/full";



    public static String LastVisitSheetURL = "https://spreadsheets.google.com/feeds/list/LAST_VISIT_SHEET_ID/1/private/full";
    public static String VISITDATA = "https://spreadsheets.google.com/feeds/list/VISIT_DATA_SHEET_ID/1/private/full";


    /**
     * TYPEDATA is ignored and 0 is returned, which is also the department the getters assume when
     * the preference key is absent.
     */
    public static int getDepartmentID(String TYPEDATA) {
        return 0;
    }
    /**
     * Only department 0 has a feed; departments 1, 2 and any other value get an empty string, so
     * callers can tell the two cases apart by length.
     */
    public static String getVisibilityvMLURL(Context pContext) {
        int departmentID = pContext.getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE)
                .getInt("department",0);
        if(departmentID == 0) {
            return "https://spreadsheets.google.com/feeds/list/VISIBILITY_VML_SHEET_ID/1/private/full";
        }
        return "";
    }

    /**
     * Only department 0 has a feed; any other department value gets an empty string.
     */
    public static String getPOSMvMLURL(Context pContext) {
        int departmentID = pContext.getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE)
                .getInt("department",0);
        if(departmentID == 0) {
            return "https://spreadsheets.google.com/feeds/list/POSM_VML_SHEET_ID/1/private/full";
        }
        return "";
    }

    /**
     * Only department 0 has a feed; any other department value gets an empty string.
     */
    public static String getStoreTaskLURL(Context pContext) {
        int departmentID = pContext.getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE)
                .getInt("department",0);
        if(departmentID == 0) {
            return "https://spreadsheets.google.com/feeds/list/STORE_TASK_SHEET_ID/1/private/full";
        }
        return "";
    }

    /**
     * Does not read the context or preferences; returns whatever APP_TERTIARY_URL currently holds.
     */
    public static String getTertiaryOutlets(Context pContext) {
        return APP_TERTIARY_URL;
    }

    /**
     * Does not read the context; returns the private primary account constant.
     */
    public static String getPrimaryAccount(Context pContext) {
        return APP_PRIMARYACC_URL;
    }
    /**
     * Every department value returns APP_ENTRYEMAIL_URL.
     */
    public static  String getEntryName(Context context) {
        int departmentID = context.getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE).getInt("department",0);
        if(departmentID == 0) {
            return APP_ENTRYEMAIL_URL;
        }else if(departmentID == 1) {
            return APP_ENTRYEMAIL_URL;
        } else if(departmentID == 2) {
            return APP_ENTRYEMAIL_URL;
        }
        return APP_ENTRYEMAIL_URL;

    }

    /**
     * Every department value returns APP_RESIGNED_URL.
     */
    public static  String getResignedURL(Context context)
    {
        int departmentID = context.getSharedPreferences("com.lordalix.stayfree.app", Context.MODE_PRIVATE).getInt("department",0);
        if(departmentID == 0) {
            return APP_RESIGNED_URL;
        }else if(departmentID == 1) {
            return APP_RESIGNED_URL;
        } else if(departmentID == 2) {
            return APP_RESIGNED_URL;
        }
        return APP_RESIGNED_URL;
    }

    /**
     * Does not read the context; returns whatever APP_SHUFFLING_URL currently holds.
     */
    public static String getShufflingURL(Context pContext) {
        return APP_SHUFFLING_URL;
    }

    /**
     * None of serverID, prefs or serverName is read; the result is always APP_SERVICEKEYNAME_URL.
     */
    public static String getServerKeyName(int serverID, SharedPreferences prefs, boolean serverName) {
        return APP_SERVICEKEYNAME_URL;
    }

    /**
     * serverID is not read; the result is always APP_SERVERNAME_URL.
     */
    public static String getServerName(int serverID) {
        return APP_SERVERNAME_URL;

    }

}
