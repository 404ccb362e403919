/*
 * Queue entry ordered by the declaration order of PendingTaskType; with only one constant, every
 * task compares equal.
 */
package cn.garterel.activity;

/**
 * PhoneService后台队列里的任务, 按任务类型的先后排序
 */
public class PendingTask implements Comparable<PendingTask> {

	public enum PendingTaskType {
		GET_ACCOUNT_BALANCE
	}

	private final PendingTaskType type;

	public PendingTask(PendingTaskType type) {
		this.type = type;
	}

	@Override
	public int compareTo(PendingTask another) {
		return type.compareTo(another.type);
	}
}
