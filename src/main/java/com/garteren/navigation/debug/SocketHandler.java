package com.garteren.navigation.debug;

import com.garteren.navigation.segin.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Handle incoming sockets connections and receive strings through them
 */
public class SocketHandler  {

	private static final int PORT = 38300;
	private static final int SOCKET_TIMEOUT = 1000; 
	private static SocketHandler instance = null;
	ServerSocket server = null;
	private final List<SocketHandlerListener> listeners = new ArrayList<SocketHandlerListener>();
	boolean connected = false;
	boolean shouldClose = false;
	Thread initializeConnection = null;
	
	private SocketHandler() {
		
	}
	
	public synchronized static SocketHandler getInstance() {
		// create the singleton on first use
		if (instance == null)
			instance = new SocketHandler();
		return instance;
	}
	
	void initThread(){
		initializeConnection = new Thread(new Runnable() {
			
			 @Override
			 public void run() {
			 	Log.d("","BEG thread run");
			 	try {
			 		server = new ServerSocket(PORT, 0, InetAddress.getLoopbackAddress()); 
			 		//set the listen state - we'll start off being listening
			 		//
			 		//the socket is connected immediately after 
			 		//construction
			 		setConnected(true);

			 		//make it able to reuse the address
			 		server.setReuseAddress(true);
					
					//set the server to wait for a given time limit 
			 		server.setSoTimeout(SOCKET_TIMEOUT);
			 		
			 		while(!shouldClose()) {
			 			try{
			 				//the program will ONLY proceed after this point
			 				//when a connection was accepted or the timeout expired
			 				Socket client = server.accept();
			 				//accept method is a blocking call BUT will (after timeout only)
			 				//throw a SocketTimeoutException and so we can handle it later

			 				Scanner in = new Scanner(client.getInputStream());
			 				Log.d("","Accepting, shouldClose="+shouldClose());
			 				while(in.hasNext() && !shouldClose()) {
			 					String line = in.next();
			 					if(line != null && line.trim().length()>0) {
									line += "\r\n";

									Log.d("", line);

									//pass this message to all listeners
									for (SocketHandlerListener listener : listeners) {
										listener.onReceiveMessage(line);
									}
			 					}
			 				}
			 			} catch (SocketTimeoutException stEx) {
			 				Log.d("", "Catched timeout exception");
			 			}
			 		}

			 		Log.i("","Socket Connection ended");
			 		setConnected(false);
				} catch (SocketTimeoutException e) {
					setConnected(false);
					Log.e("","Connection has timed out! Please try again", e);
				} catch (SocketException se) {
					//Handle Socket.close()
					setConnected(false);
					if(!shouldClose())
						Log.e("","Socket closed", se);
					else Log.i("","Socket closed (like intended)");				
				} catch (IOException e) {
					setConnected(false);
					Log.e("","Read / Write Problems", e);
				} finally {
					try {
						if (server != null) {
							server.close();
						}
						setConnected(false);
					} catch (IOException ec) {
						setConnected(false);
						Log.e("","Cannot close server socket" + ec);
					}

				}
			 	Log.i("","END thread run");
			 }
		});
	}
	
	public synchronized void openConnection() {
		Log.d("","BEG openConnection");
		shouldClose = false;
		if(!connected) {
			 initializeConnection = null;
			 initThread();
			 initializeConnection.start();
		}
		Log.d("","END openConnection");
	}

	public synchronized void closeConnection() {
		Log.d("","BEG closeConnection");
		try {
			if (server != null && !server.isClosed()) {
				server.close();
			}
		}
		catch(IOException e) {
			Log.e("","IOException thrown during socket close.",e);
		}
		shouldClose = true;
		Log.d("","END closeConnection");
	}

	public synchronized boolean isOpened() {
		Log.d("","BEG isOpened");
		Log.i("","Opened="+connected);
		Log.d("","END isOpened");
		return connected;
	}

	public synchronized boolean shouldClose() {
		return shouldClose;
	}
	
	public synchronized boolean isListener(SocketHandlerListener listener) {
		Log.d("","BEG addListener");
		Log.d("","END addListener");
		return listeners.contains(listener);
	}
	
	public synchronized void addListener(SocketHandlerListener listener) {
		Log.d("","BEG addListener");
		listeners.add(listener);
		Log.d("","END addListener");
	}

	public synchronized void removeListener(SocketHandlerListener listener) {
		Log.d("","BEG removeListener");
		listeners.remove(listener);
		Log.d("","END removeListener");
	}
	
	public synchronized int listenerCount() {
		Log.d("","BEG listenerCount");
		int count = 0;
		if (listeners != null) {
			count = listeners.size();
		}
		Log.d("","END listenerCount");
		return count;
	}
	
	private synchronized void setConnected(boolean isConnected) {
		connected = isConnected;
	}
	
}
