package cn.obvifen.sdk.crash;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

/**
 * 记录最近的关键日志（接口请求和结果），崩溃时随崩溃信息一起保存
 */
public class QCCrashLogPrint {

	private static final int MAX_CRUX = 50; // 最多保留的条数

	private static QCCrashLogPrint instance = null;

	private final LinkedList<String> cruxList = new LinkedList<String>();

	private QCCrashLogPrint() {
	}

	public static synchronized QCCrashLogPrint getInstance() {
		if (instance == null) {
			instance = new QCCrashLogPrint();
		}
		return instance;
	}

	/**
	 * 记录一条关键日志
	 */
	public synchronized void printCrux(String msg) {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sDateFormat.format(new Date());
		cruxList.addLast(date + " : " + msg);
		while (cruxList.size() > MAX_CRUX) {
			cruxList.removeFirst();
		}
	}

	/**
	 * 取出已记录的关键日志，每条一行
	 */
	synchronized String getCrux() {
		StringBuilder sb = new StringBuilder();
		for (String line : cruxList) {
			sb.append(line).append("\n");
		}
		return sb.toString();
	}

}
