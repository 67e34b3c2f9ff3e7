/*
 * Runs privileged shell commands through the su and sh runners of a Shell. It copies, deletes and
 * installs files, uninstalls packages, remounts /system, and enables or disables packages or
 * components, logging each CommandResult. One RootManager per process comes from getInstance; it
 * keeps the first Context passed and one shared Shell, while killProcess, setPackState and
 * forceChangeState each build a Shell of their own. forceChangeState checks its result through
 * PackageManager. When enabling does not take, it edits a copy of packages.xml, copies the copy
 * back over the original and reruns pm.
 */
package com.norbelia.common.c;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.norbelia.common.LogUtils;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.text.MessageFormat;

public final class RootManager {
	static RootManager instance;

	Context context = null;

	public static final String PATH_SYSTEM = "/system";
	
	public static final String MOUNT_TYPE_RW = "rw";
	public static final String MOUNT_TYPE_RO = "ro";

	/**
	 * Shared by every instance method that calls shell rather than a local Shell.
	 */
	private Shell shell = new Shell();
	private RootManager(Context context) {
		this.context = context;
	}

	/**
	 * Checks the two fixed locations in order and returns the first that exists, or null when
	 * neither does.
	 */
	private static String findPackagesXmlPath() {
		File tempFile = new File("/data/system/packages.xml");
		if (tempFile.exists())
			return "/data/system/packages.xml";

		tempFile = new File("/dbdata/system/packages.xml");
		if (tempFile.exists())
			return "/dbdata/system/packages.xml";

		return null;
	}

	/**
	 * Puts a backslash before every character other than letters, digits, slash, dot, underscore
	 * and hyphen. For example, my file(1).apk becomes my\ file\(1\).apk. The builder starts at
	 * twice the input length, the most the output can reach. A null argument throws from length().
	 */
	private static String escapeShellArg(String arg) {
		StringBuilder sb = new StringBuilder(arg.length() * 2);
		for (int i = 0; i < arg.length(); i++) {
			char c = arg.charAt(i);
			if (!(Character.isLetterOrDigit(c) || c == '/' || c == '.'
					|| c == '_' || c == '-')) {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Joins success and exit_value into one argument, so the log reads like
	 * result:trueexit_value:0. The result must be non-null.
	 */
	private static void logResult(String action, CommandResult result) {
		LogUtils.d("root", MessageFormat.format("{0}: result:{1},stdout:{2},stderr:{3}",action, result.success()+"exit_value:"+result.exit_value,result.stdout,result.stderr));
	}

	/**
	 * Keeps the Context from the first call for the life of the process. Later calls return the
	 * same instance and ignore their argument.
	 */
	public static RootManager getInstance(Context context) {
		if (instance == null)
			instance = new RootManager(context);

		return instance;
	}

	/**
	 * Sends processName unescaped through su as a string argument of service call activity. The
	 * result is that command's success only, and stdout and stderr are logged on failure.
	 */
	public static boolean killProcess(String processName) {
		Shell shell = new Shell();
		String cmd = MessageFormat.format("service call activity 79 s16 {0}",
				processName);
		Log.v("root", "killProcess cmd:" + cmd);
		CommandResult cmdPmResult = shell.su.runWaitFor(cmd);
		if (!cmdPmResult.success()) {
			Log.v("root", "killProcess cmdPmResult stderr:"
					+ cmdPmResult.stderr);
			Log.v("root", "killProcess cmdPmResult stdout:"
					+ cmdPmResult.stdout);
		}
		return cmdPmResult.success();
	}

	/**
	 * The root shell redirects cat into destPath, so the shell, not Java, opens both files. Both
	 * paths are escaped first so spaces and shell characters stay part of the names. chmod 777
	 * runs only after a successful copy, and its result is ignored.
	 */
	public final boolean copyFile(String srcPath, String destPath) {
		srcPath = escapeShellArg(srcPath);
		destPath = escapeShellArg(destPath);
		CommandResult cmdResult = execSu("cat " + srcPath + " > " + destPath);
		boolean retVal = cmdResult != null && cmdResult.success();

		if (retVal) {
			String cmd = "chmod 777 " + destPath;
			execSu(cmd);
		}
		logResult("copyFile", cmdResult);

		return retVal;
	}

	/**
	 * Returns false without copying when /system cannot be remounted read-write. Unlike
	 * deleteSystemFile, it does not remount /system read-only afterwards.
	 */
	public final boolean copyFileSystem(File src, File dest) {
		if (!remountDir(MOUNT_TYPE_RW, PATH_SYSTEM))
			return false;

		String srcFile = src.getPath();
		String destFile = dest.getPath();
		boolean retVal = copyFile(srcFile, destFile);
		Log.d("root", "copyFileSystem dest " + destFile);
		return retVal;
	}

	/**
	 * An empty or null path returns false before any command runs. rm -r removes directories
	 * together with their contents.
	 */
	public final boolean deleteFile(String path) {
		boolean retVal = false;

		if (TextUtils.isEmpty(path)) {
			LogUtils.d(this,"deleteFile---> filePath is empty:");
			return false;
		}
		path = escapeShellArg(path);
		LogUtils.d(this,"deleteFile---> filePath:"+path);
		String cmd = "rm -r " + path;
		CommandResult cmdResult = shell.su.runWaitFor(cmd);

		logResult("deleteFile", cmdResult);
		retVal = cmdResult.success();

		return retVal;
	}

	/**
	 * /system is switched back to read-only only when rm succeeds. The value returned is the
	 * success of rm, not of that second remount.
	 */
	public final boolean deleteSystemFile(String path) {
		boolean retVal = false;

		if (!remountDir(MOUNT_TYPE_RW, PATH_SYSTEM))
			return false;

		if (!TextUtils.isEmpty(path)) {
			path = escapeShellArg(path);
		} else {
			path = "";
		}
		String cmd = "rm " + path;
		CommandResult cmdResult = shell.su.runWaitFor(cmd);

		if (cmdResult.success()) {
			remountDir(MOUNT_TYPE_RO, PATH_SYSTEM);
		}
		logResult("deleteSystemFile", cmdResult);
		retVal = cmdResult.success();

		return retVal;
	}

	/**
	 * Runs cmd unescaped through the non-root sh runner and returns the result after logging it.
	 */
	public final CommandResult exec(String cmd) {
		CommandResult cmdResult = shell.sh.runWaitFor(cmd);

		logResult("exec", cmdResult);

		return cmdResult;
	}

	/**
	 * Same as exec but through su. Both log under the tag exec, so the logs do not show which
	 * runner was used.
	 */
	public final CommandResult execSu(String cmd) {
		CommandResult cmdResult = shell.su.runWaitFor(cmd);

		logResult("exec", cmdResult);

		return cmdResult;
	}

	/** The enabled state of the named component, or of the whole package when no class is named. */
	private int getEnabledSetting(ComponentName cn) {
		if (TextUtils.isEmpty(cn.getClassName())) {
			return context.getPackageManager()
					.getApplicationEnabledSetting(cn.getPackageName());
		}
		return context.getPackageManager().getComponentEnabledSetting(cn);
	}

	/**
	 * Judges success by the state PackageManager reports, not by the pm exit value. Any exception
	 * is kept as text in the returned result rather than thrown.
	 */
	public final PackageStateResult forceChangeState(boolean enabled,
			ComponentName cn) {
		PackageStateResult psRet = new PackageStateResult(this);
		try {
			Shell shell = new Shell();
			// For enabling class p.A$B of package p, this gives pm enable p/p.A$B, which becomes
			// pm enable p/p.A\$B after the replace below, so the shell does not expand $B. With an
			// empty class name, the pattern leaves out {2} and names only the package.
			String pmCommand = MessageFormat.format("pm {0} "
					+ (TextUtils.isEmpty(cn.getClassName()) ? "{1}"
							: "{1}/{2}"), enabled ? "enable" : "disable",
					cn.getPackageName(), cn.getClassName());
			pmCommand = pmCommand.replace("$", "\\$");
			CommandResult cmdPmResult = shell.su.runWaitFor(
					"LD_LIBRARY_PATH=\"$LD_LIBRARY_PATH:/system/lib\" exec {0} \n",
					pmCommand);

			// For disabling, only an exact COMPONENT_ENABLED_STATE_DISABLED counts as success. The
			// default state and other disabled states count as failure.
			int packageState = getEnabledSetting(cn);
			if (enabled) {
				psRet.retVal = packageState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;

				if (!psRet.retVal) {
					// 读取/data/system/packages.xml，修改enabled属性，修改后到/data/system/packages.xml
					String exCommand;
					// dd makes two copies of the located packages.xml under /data/local:
					// packages_temp.xml to read from and packages.xml to write.
					exCommand = "dd if=" + findPackagesXmlPath() + " of=/data/local/packages_temp.xml";
					// if=原文件 of= 目标文件
					execSu(exCommand);
					exCommand = "dd if=" + findPackagesXmlPath() + " of=/data/local/packages.xml";
					// if=原文件 of= 目标文件
					execSu(exCommand);
					
					// Opens both copies to every user, so this process can read and write them
					// with plain Java file I/O below.
					execSu("chmod 0777 /data/local/packages_temp.xml");
					execSu("chmod 0777 /data/local/packages.xml");
					
					// When the temp copy is missing, no edit happens and only the re-check below
					// runs.
					File pkgsTemp=new File("/data/local/packages_temp.xml");
					if(pkgsTemp.exists()){
						String line = null;
						try (LineNumberReader reader = new LineNumberReader(new FileReader(
									"/data/local/packages_temp.xml"));
							FileWriter writer = new FileWriter(
									"/data/local/packages.xml")) {
							// Every line containing the package name, even as part of a longer
							// name, loses any enabled="false" or enabled="2" text. All lines are
							// rewritten ending in \n.
							while ((line = reader.readLine()) != null) {
								if (line.contains(cn.getPackageName())) {
									line = line.replace("enabled=\"false\"", "");
									line = line.replace("enabled=\"2\"", "");
									writer.write(line + "\n");
									LogUtils.d("root","执行修改文件，去掉enabled=false");
								} else
									writer.write(line + "\n");
							}
						} catch (IOException e2) {
							// The failure is recorded, but the copy-back below still runs.
							psRet.exception = "修改/data/local/packages.xml文件异常："+e2.toString();
							LogUtils.d("root","修改/data/local/packages.xml文件异常："+e2.toString());
						}
						
						
						try {
							LogUtils.d("root","修改/data/local/packages.xml文件成功，开始还原到系统");
							// Writes the edited copy over the located packages.xml, reruns pm
							// through the local Shell, and then removes only the edited copy;
							// packages_temp.xml stays.
							exCommand = "dd if=/data/local/packages.xml of="
									+ findPackagesXmlPath();
							execSu(exCommand);
	
							LogUtils.d("root","还原/data/local/packages.xml到系统成功,再执行启用");
							
							cmdPmResult = shell.su
									.runWaitFor(
											"LD_LIBRARY_PATH=\"$LD_LIBRARY_PATH:/system/lib\" exec {0} \n",
											pmCommand);
							LogUtils.d("root","清除修改文件/data/local/packages.xml");
							execSu("rm /data/local/packages.xml");
							
							
						} catch (Exception e) {
							LogUtils.d("root","还原/data/local/packages.xml到系统异常:"+e.toString());
							psRet.exception = psRet.exception+"还原/data/local/packages.xml"+"到系统异常:"+e.toString();
						}
				
					}
					// The final result is read again from PackageManager after the edit attempt.
					psRet.retVal = getEnabledSetting(cn) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
				}
			} else {
				psRet.retVal = packageState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
			}

			// Holds the second pm run when the edit path reached it, otherwise the first. It is
			// logged only on failure.
			psRet.mResult = cmdPmResult;
			if (!psRet.mResult.success()) {
				logResult("setPackState", cmdPmResult);
			}

		} catch (Exception ex) {
			// Exceptions, including from a null cn, leave retVal false and mResult possibly null.
			LogUtils.e("root", "setPackState Exception" + ex.toString());
			psRet.exception = "setPackState Exception" + ex.toString();
		}
		return psRet;
	}

	public final boolean isCanSu() {
		return shell.canSU();
	}
	
	/**
	 * -r replaces an already installed app. The absolute path is escaped before it is formatted
	 * in.
	 */
	public final boolean pmInstall(File file) {
		String cmd = MessageFormat.format("pm install -r -f {0}",
				escapeShellArg(file.getAbsolutePath()));
		CommandResult cmdResult = shell.su.runWaitFor(cmd);
		logResult("pmInstall", cmdResult);
		return cmdResult.success();
	}

	/**
	 * filePath goes to pm uninstall unescaped, as the package name. keepData adds -k, so pm keeps
	 * the app's data and cache.
	 */
	public final boolean pmUninstall(String filePath, boolean keepData) {
		String cmd;
		if (keepData) {
			cmd = MessageFormat.format("pm uninstall -k {0}", filePath);
		} else {
			cmd = MessageFormat.format("pm uninstall {0}", filePath);
		}
		CommandResult cmdResult = shell.su.runWaitFor(cmd);
		logResult("pmUninstall", cmdResult);
		return cmdResult.success();
	}

	/**
	 * type is expected to be MOUNT_TYPE_RW or MOUNT_TYPE_RO. The result is the mount command's
	 * success.
	 */
	public final boolean remountDir(String type, String dirPath) {
		String cmd = MessageFormat
				.format("mount -o remount,{0} {1}", type, dirPath);
		CommandResult cmdResult = shell.su.runWaitFor(cmd);
		logResult("remountDir", cmdResult);

		return cmdResult.success();
	}
	/**
	 * Runs the same pm command as forceChangeState but trusts the pm exit value alone, with no
	 * PackageManager check and no packages.xml edit. Exceptions are logged and give false.
	 */
	public final boolean setPackState(boolean enabled, ComponentName cn) {
		CommandResult cmdPmResult = null;
		try {
			Shell shell = new Shell();
			String pmCommand = MessageFormat.format("pm {0} "
					+ (TextUtils.isEmpty(cn.getClassName()) ? "{1}"
							: "{1}/{2}"), enabled ? "enable" : "disable",
					cn.getPackageName(), cn.getClassName());
			pmCommand = pmCommand.replace("$", "\\$");
			cmdPmResult = shell.su.runWaitFor(
					"LD_LIBRARY_PATH=\"$LD_LIBRARY_PATH:/system/lib\" exec {0} \n",
					pmCommand);
			if (!cmdPmResult.success()) {
				logResult("setPackState", cmdPmResult);

			}

		} catch (Exception ex) {
			LogUtils.e("root", "setPackState Exception" + ex.toString());
		}

		return cmdPmResult != null && cmdPmResult.success();
	}
}
