/*
 * Lists every package the PackageManager reports, as AppInfo beans holding icon, label, package
 * name, version name and a user-app flag. The PackageManager is fetched once in the constructor
 * and reused. Each getAppInfos call queries again and builds a new list with no caching.
 */
package cn.jaltarix.programlock.provider;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.jaltarix.programlock.bean.AppInfo;

import com.jaltarix.lib.utils.ApplictionUtils;

import java.util.ArrayList;
import java.util.List;

/***
 * 查询所有已经安装程序
 * @ClassName: AppInstallProvider
 */
public class AppInstallProvider {
	private Context context;
	private PackageManager pm;
	public AppInstallProvider(Context context) {
		this.context = context;
		pm = context.getPackageManager(); // 获得PackageManager对象
	}

	/**
	 * @return 所有已安装程序的信息
	 */
	public List<AppInfo> getAppInfos() {
		List<AppInfo> list = new ArrayList<AppInfo>();
		// 获得手机系统的所有应用包括有卸载的应用信息
		List<PackageInfo> packageInfos = pm
				.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (PackageInfo packageInfo : packageInfos) {
			AppInfo appinfo = new AppInfo();
			// Icon and label are loaded from each package's resources, so a call's cost grows with
			// the number of installed packages.
			appinfo.setAppicon(packageInfo.applicationInfo.loadIcon(pm));
			String appName = packageInfo.applicationInfo.loadLabel(pm)
					.toString();
			if (appName == null) {
				appName = "";
			}
			appinfo.setAppname(appName);
			appinfo.setPackname(packageInfo.packageName);
			appinfo.setVersion(packageInfo.versionName);
			// The user-app flag comes entirely from ApplictionUtils.filterApp on the package's
			// ApplicationInfo.
			boolean isUserApp = ApplictionUtils
					.filterApp(packageInfo.applicationInfo);
			appinfo.setUserapp(isUserApp);
			list.add(appinfo);
		}
		return list;
	}
}
