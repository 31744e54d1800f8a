/*
 * Stand-in for the Baidu location SDK's internal class com.baidu.location.c.q (outside code),
 * only what WorkerThread calls: q.a holds a task, access$2900 hands the task's data to its owner.
 */
package com.baidu.location.c;

class q {
	Object received;

	static class a {
		q owner;
		Object data;
	}

	static void access$2900(q owner, Object data) {
		owner.received = data;
	}
}
