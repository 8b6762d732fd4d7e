/*
 * Saves and loads task configurations to a config.oos file in the working directory through Java
 * serialization, kept in shared static fields. ser writes the number of task configs, then the
 * exit condition, then each TaskConfig. dser clears configs and reads them back in that same
 * order, so the two methods must change together. dser also resets the exit condition's limit to
 * count and sets exists to false when the file is absent.
 */
package org.welratec.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.welratec.core.bean.ExitConditionBean;
import org.welratec.core.bean.TaskConfig;

public class SerializableCfgUtil {

	public static void ser() {
		ObjectOutputStream oos = null;
		try {
			FileOutputStream out = new FileOutputStream("config.oos");
			oos = new ObjectOutputStream(out);
			//1.任务配置个数
			oos.writeInt(configs.size());
			//2.退出配置
			oos.writeObject(exitConfig);
			//3.任务配置
			for (int i = 0; i < configs.size(); i++) {
				oos.writeObject(configs.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void dser() {
		// Cleared first so repeated loads do not duplicate entries; if a read fails partway, the
		// configs read so far stay in the list.
		configs.clear();
		ObjectInputStream ois = null;
		FileInputStream in = null;
		String fileName  = "config.oos";
		File f=new File(fileName);
		System.out.println("f:"+f);
		// A missing file or a directory leaves configs empty and exitConfig unchanged.
		if(f==null ||!f.isFile()){
			System.out.println("f is null");
			exists=false;
			return;
		}
		try {
			in = new FileInputStream(fileName);
			ois = new ObjectInputStream(in);
			// The count written first decides how many TaskConfig objects the loop reads.
			int n = ois.readInt();
			exitConfig = (ExitConditionBean) ois.readObject();
			// The saved limit is replaced by the current count, so a loaded exit condition always
			// gets 80.
			exitConfig.setCount(count);
			for (int i = 0; i < n; i++) {
				TaskConfig config = (TaskConfig) ois.readObject();
				configs.add(config);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing the object stream also closes the file stream beneath it.
				if (ois != null) {
					ois.close();
				} else if (in != null) {// 文件头无效时只打开了文件流
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	//1.控制爬去的次数上限
	private static int count = 80;
	
	
	public static List<TaskConfig> configs = new ArrayList<TaskConfig>();
	/**
	 * Static fields initialize in textual order, so count is already 80 when this runs.
	 */
	public static ExitConditionBean exitConfig = new ExitConditionBean(count);
	public static List<TaskConfig> currentExecuteList;
	public static String imageDir;
	/**
	 * The class path root, or the working directory where that is no directory, as in a jar.
	 */
	public static String resultDir = SerializableCfgUtil.class.getResource("/") == null ? new File("").getAbsolutePath()
			: SerializableCfgUtil.class.getResource("/").getPath();
	
	
	private static boolean exists=true;

}
