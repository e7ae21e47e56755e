// Stand-in for the native network SDK (a JNI library in the app): name resolution and the TCP link to the
// platform server, in the SDK's handle style. A link connects to the domain and port of its net info blob
// (StructNetInfo.getByteArrayOutputStream()); every received frame (StructHeader and body) goes to
// the registered object's NCCallBack(byte[]) (PushCore: APCallBack) on the link's own thread.
package com.ndk.api;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class NetCore {
	private static final Map<Long, Link> s_mapLink = new ConcurrentHashMap<Long, Link>();
	private static final AtomicLong s_s64Next = new AtomicLong(1);

	static class Link implements Runnable {
		final String m_strMethod;
		final ExecutorService m_writer = Executors.newSingleThreadExecutor();
		Object m_obj;
		String m_strDomain, m_strId;
		int m_s32Port;
		byte[] m_abtHello;
		boolean m_bRetry;
		volatile boolean m_bRun;
		volatile Socket m_socket;
		Thread m_thread;

		Link(String method) {
			m_strMethod = method;
		}

		int connect() {
			try {
				Socket s = new Socket();
				s.connect(new InetSocketAddress(m_strDomain, m_s32Port), 5000);
				if (m_abtHello != null)
					s.getOutputStream().write(m_abtHello);
				m_socket = s;
				return 0;
			} catch (IOException e) {
				return -10;
			}
		}

		void start() {
			m_bRun = true;
			m_thread = new Thread(this, "NetCore-" + m_strMethod);
			m_thread.start();
		}

		public void run() {
			while (m_bRun) {
				Socket s = m_socket;
				if (s == null && connect() == 0)
					s = m_socket;
				if (s != null) {
					try {
						DataInputStream in = new DataInputStream(s.getInputStream());
						while (true) {
							byte[] frame = new byte[8];
							in.readFully(frame);
							int len = ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN).getInt(4);
							frame = Arrays.copyOf(frame, 8 + len);
							in.readFully(frame, 8, len);
							deliver(frame);
						}
					} catch (IOException e) {
						close(s);
					}
				}
				if (!m_bRetry)
					return;
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					return;
				}
			}
		}

		private void deliver(byte[] frame) {
			try {
				m_obj.getClass().getMethod(m_strMethod, byte[].class).invoke(m_obj, (Object) frame);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		int send(final byte[] data, final int len) {
			final Socket s = m_socket;
			if (s == null)
				return -10;
			m_writer.execute(new Runnable() {
				public void run() {
					try {
						OutputStream out = s.getOutputStream();
						out.write(data, 0, len);
						out.flush();
					} catch (IOException e) {
						close(s);
					}
				}
			});
			return 0;
		}

		synchronized void close(Socket s) {
			if (m_socket == s)
				m_socket = null;
			try {
				if (s != null)
					s.close();
			} catch (IOException e) {
			}
		}

		void stop() {
			m_bRun = false;
			close(m_socket);
			if (m_thread != null)
				m_thread.interrupt();
		}
	}

	static long open(String method) {
		long h = s_s64Next.getAndIncrement();
		s_mapLink.put(h, new Link(method));
		return h;
	}

	static Link link(long h) {
		return s_mapLink.get(h);
	}

	static String cString(byte[] b, int off, int size) throws IOException {
		int end = off;
		while (end < off + size && b[end] != 0)
			end++;
		return new String(b, off, end - off, "GBK");
	}

	/** Writes the first IPv4 address of the name into buf as a NUL-terminated dotted string. */
	public static int SIDomainToIp(byte[] buf, String domain) {
		try {
			for (InetAddress a : InetAddress.getAllByName(domain)) {
				if (a instanceof Inet4Address) {
					byte[] ip = a.getHostAddress().getBytes("ISO-8859-1");
					System.arraycopy(ip, 0, buf, 0, ip.length);
					buf[ip.length] = 0;
					return 0;
				}
			}
		} catch (IOException e) {
		}
		return -1;
	}

	// Java sockets need no global set-up; the call stays for the login sequence.
	public static int NCSdkInit() {
		return 0;
	}

	public static long NCOpenHandle() {
		return open("NCCallBack");
	}

	public static int NCSetCallBack(long h, Object obj) {
		Link l = link(h);
		if (l == null)
			return -1;
		l.m_obj = obj;
		return 0;
	}

	/** info: the 136-byte net info blob (domain char[64], port, id char[32], psw char[32], type). */
	public static int NCSetNetInfo(long h, byte[] info, int len) {
		Link l = link(h);
		if (l == null || len < 100)
			return -1;
		try {
			l.m_strDomain = cString(info, 0, 64);
			l.m_s32Port = ByteBuffer.wrap(info).order(ByteOrder.LITTLE_ENDIAN).getInt(64);
			l.m_strId = cString(info, 68, 32);
		} catch (IOException e) {
			return -1;
		}
		return 0;
	}

	/** Connects at once; -10 when the server cannot be reached. */
	public static int NCStartRun(long h) {
		Link l = link(h);
		if (l == null)
			return -1;
		l.stop();
		if (l.connect() != 0)
			return -10;
		l.start();
		return 0;
	}

	/** Queues one frame for sending; -10 when the link is down. */
	public static int NCSendData(long h, byte[] data, int len) {
		Link l = link(h);
		return l == null ? -10 : l.send(data, len);
	}

	public static int NCStopRun(long h) {
		Link l = link(h);
		if (l != null)
			l.stop();
		return 0;
	}

	public static int NCCloseHandle(long h) {
		Link l = s_mapLink.remove(h);
		if (l != null) {
			l.stop();
			l.m_writer.shutdown();
		}
		return 0;
	}
}
