/*
 * Applies one ringtone file to a list of contacts on a background thread. start checks its inputs,
 * stores them and launches a thread that runs this object. run passes each contact's id to
 * RingSetter, and copies the ring name and path into each contact that succeeds. It then hands the
 * whole list to the listener unless cancel was called. started stays true afterwards, so each
 * instance runs at most once.
 */
package com.iflytek.utility;

import android.content.Context;

import java.util.List;

public class ContactRingtoneSetter implements Runnable {

	public interface RingSetListener {
		/**
		 * 完成全部设置时回调
		 * 
		 * @param contacts
		 */
		void OnSetRingComplete(List<ContactInfo> contacts);
	}

	private Thread thread;
	/**
	 * Volatile because cancel writes it from the caller's thread while run reads it on the worker
	 * thread.
	 */
	private volatile boolean cancelled = false;// 取消标记
	private boolean started = false;// 运行标记，防重入

	private RingSetListener listener;
	private String ringPath;
	private String ringName;
	private Context context;
	private List<ContactInfo> contacts;

	public void start(Context c, List<ContactInfo> l, String path, String name, RingSetListener ringSetListener) {
		if (started) {
			return;
		}

		if (c == null || l == null || l.isEmpty()) {
			return;
		}

		listener = ringSetListener;
		ringPath = path;
		ringName = name;
		cancelled = false;
		started = true;

		context = c;
		contacts = l;
		thread = new Thread(this);
		thread.start();
	}

	public void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		int s = contacts.size();
		// The flag is checked before each contact, so a cancel takes effect after the contact
		// being set finishes.
		for (int i = 0; !cancelled && i < s; ++i) {
			setContactRingtone(contacts.get(i));
		}

		if (!cancelled && listener != null) {
			listener.OnSetRingComplete(contacts);
		}
	}

	private boolean setContactRingtone(ContactInfo info) {
		boolean ok = RingSetter.setContactRingtone(context, ringPath, ringName, info.getId());
		if (ok) {
			info.mRingName = ringName;
			info.mRingPath = ringPath;
		}

		return ok;
	}
}
