package com.weltetia.net;

/***
 * 任务状态值常量类
 * 
 */
public interface TaskStatus {
	/***
	 * 表示是初始状态
	 */
	final int NONE = 0x520;
	/***
	 * 表示开始状态
	 */
	final int START = 0x521;
	/***
	 * 表示任务的运行结束
	 */
	final int END = 0x523;
	/***
	 * 表示任务运行中出现错误
	 */
	final int ERROR = 0x524;
	/***
	 * 表示任务运行中
	 */
	final int RUNNING = 0x522;
	/***
	 * 表示任务执行成功
	 */
	final int SUCCESS = 0x525;
}
