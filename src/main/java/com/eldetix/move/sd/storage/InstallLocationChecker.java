/*
 * Decides whether an installed app may live on external storage. It checks the current
 * ApplicationInfo flags first and, if needed, the installLocation attribute in the app's own
 * compiled manifest. getInstallLocation checks the API level, resolveInstallLocation filters by
 * flags, and readManifestInstallLocation parses the manifest through the app's AssetManager. Each
 * failure along the way gives 1.
 */
package com.eldetix.move.sd.storage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.os.Build;

import org.xmlpull.v1.XmlPullParser;

/**
 * Results: 0 = the app can be placed on external storage, 1 = internal only.
 */
public class InstallLocationChecker {

    public static int getInstallLocation(Context context, String packageName) {
        if (getSdkVersion() > 7) { // FROYO 2.2
            return resolveInstallLocation(context, packageName);
        }
        return 1; // internal only
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    private static int resolveInstallLocation(Context context, String packageName){
        PackageManager packageManager = context.getPackageManager();
        // The result stays 0 when the app is already on external storage.
        int result = 0;

        ApplicationInfo appInfo;
        PackageInfo pInfo;
        boolean onlyUninstalledInfo;
        try {
            appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            ApplicationInfo ainfo = packageManager.getApplicationInfo(packageName, 0);
            pInfo = packageManager.getPackageInfo(appInfo.packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            // The two lookups differ only in the flags passed. The flag is true only when the
            // plain lookup gave null and the metadata lookup did not.
            onlyUninstalledInfo = (ainfo == null && appInfo != null);
        }catch (PackageManager.NameNotFoundException e){
            return 1; // internal
        }
        // The manifest is read only for an app now on internal storage that is neither a system
        // app nor flagged by the bit below, and that has package info; every other case gives 1.
        if (!onlyUninstalledInfo && (appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == 0) {
            // 0x100000 : forward locked app
            result = ((appInfo.flags & 0x100000) == 0 && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && pInfo != null)
                    ? readManifestInstallLocation(context, packageName) : 1;
        }
        return result;
    }

    private static int readManifestInstallLocation(Context context, String packageName)
    {
        XmlResourceParser parser = null;
        try {
            // A context for the other package gives access to its assets, where the binary
            // manifest can be opened by name.
            Context applicationContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            AssetManager assetManager = applicationContext.getAssets();
            parser = assetManager.openXmlResourceParser("AndroidManifest.xml");
            
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.nextToken()){
                switch (eventType){
                case XmlPullParser.START_TAG:
                    // The first start tag must be manifest. Any other start tag returns 1, and
                    // that includes a child tag reached after manifest gave no answer.
                    if(parser.getName().matches("manifest")){
                        attributes:
                        for (int i = 0; i < parser.getAttributeCount(); i++)
                        {
                            if (parser.getAttributeName(i).matches("installLocation")) {
                                String value = parser.getAttributeValue(i);
                                try {
                                    // A numeric value of 0 or 2 gives 0 and 1 gives 1. Any other
                                    // number stops the attribute search.
                                    switch (Integer.parseInt(value))
                                    {
                                    case 0: // auto
                                    case 2: // preferExternal
                                        return 0;
                                    case 1: // internalOnly
                                        return 1;
                                    default:
                                        break attributes;
                                    }
                                } catch (NumberFormatException e) {
                                    // A text value such as "preferExternal" gives 0. Unknown text
                                    // also stops the attribute search.
                                    if ("auto".equals(value)) {
                                        return 0;
                                    }
                                    if ("internalOnly".equals(value)) {
                                        return 1;
                                    }
                                    if ("preferExternal".equals(value)) {
                                        return 0;
                                    }
                                    break;
                                }
                            }
                        }
                        // If the attributes gave no answer, parsing goes on. The next start tag
                        // then returns 1, or the end of the document reaches the return below.
                        break;
                    } else
                        return 1;
                default:
                    break;
                }
            }
            return 1;
        }catch(Exception e) {
            return 1; // not found: internal
        } finally {
            if (parser != null) {
                // The parser is closed on every exit, including the early returns inside the loop.
                parser.close();
            }
        }
    }
}
