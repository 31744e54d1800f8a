/*
 * Thread that, when started, hands its task's owner and data to q.
 */
package com.baidu.location.c;

class WorkerThread extends Thread {
	final q.a task;

	WorkerThread(q.a task) {
		this.task = task;
	}

	@Override
	public void run() {
		super.run();
		q.access$2900(this.task.owner, this.task.data);
	}
}
