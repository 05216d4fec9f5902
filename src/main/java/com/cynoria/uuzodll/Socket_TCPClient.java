/*
 * Keeps a TCP connection to ServerIP:ServerPort alive using four background threads that share the
 * public fields. A connect loop (or its identical service variant) replaces the socket whenever
 * IsConnect is false. A receive loop posts incoming bytes to ReceiveHandler, a send loop drains
 * SendBytesList in order, and a checker clears IsConnect after a quiet period. Any failure only
 * clears IsConnect and posts 0 to ConnectHandler, and the connect loop then closes the old socket
 * and posts 1 once reconnected. Destroy sets IsDestroy, which ends every loop after its current
 * sleep.
 */
package com.cynoria.uuzodll;

import android.os.Handler;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Socket TCP客户端
 */
public class Socket_TCPClient {
	
	/**
	 * Tested at the top of each thread loop, so setting it ends the loops after their current
	 * sleep.
	 */
	public Boolean IsDestroy = false;
	public Socket _Socket = new Socket();
	public String ServerIP="";
	public int ServerPort=0;
	/**
	 * Shared state flag: the receive, send and offline threads clear it, and the connect thread
	 * sets it after opening a new socket.
	 */
	public Boolean IsConnect = false;
	/**
	 * Refreshed on connect and on each received chunk but not on sends, so a link that only sends
	 * still times out.
	 */
	public Date LastActivitiesTime = new Date();
	public long CheckOfflineTime = 30 ;//多少秒未操作 判断为离线
	/**
	 * FIFO queue whose head is removed only after a successful write, so bytes that failed to send
	 * are retried after a reconnect.
	 */
	public List<byte[]> SendBytesList = new ArrayList<byte[]>();//发送所需要的数据集合
	/**
	 * Receives what=1 after a successful connect and what=0 on connect, read, write or timeout
	 * failure.
	 */
	public Handler ConnectHandler = null;//连接状态指示
	/**
	 * Receives what=0 with the received byte[] as obj.
	 */
	public Handler ReceiveHandler = null;
	
	/**
	 * Socket TCP客户端
	 */
	/**
	 * @param _ServerIP 服务器IP
	 * @param _ServerPort 服务器端口
	 */
	public Socket_TCPClient(String _ServerIP ,int _ServerPort){
		// Unlike the three-argument constructor, the address is not trimmed here.
		ServerIP = _ServerIP.toString();
		ServerPort = _ServerPort;
	}
	
	/**
	 * Socket TCP客户端
	 */
	/**
	 * @param _ServerIP 服务器IP
	 * @param _ServerPort 服务器端口
	 * @param _CheckOfflineTime 多少秒未操作 判断为离线
	 */
	public Socket_TCPClient(String _ServerIP ,int _ServerPort,long _CheckOfflineTime){
		ServerIP = _ServerIP.trim();
		ServerPort = _ServerPort;
		CheckOfflineTime = _CheckOfflineTime;
	}
	
	/**
	 * 开始启动
	 */
	public void Start(){
		// A Thread object can be started only once, so calling Start twice, or both Start and
		// Service_Start, throws IllegalThreadStateException.
		Thread_Socket_Connect.start();
		Thread_Socket_Receive.start();
		Thread_Socket_Send.start();
		Thread_Socket_CheckOffline.start();
	}
	
	/**
	 * 做服务启动
	 */
	public void Service_Start(){
		Thread_Socket_Service_Connect.start();
		Thread_Socket_Receive.start();
		Thread_Socket_Send.start();
		Thread_Socket_CheckOffline.start();
	}
	
	/**
	 * 销毁
	 */
	public void Destroy(){
		IsDestroy = true;
		//关闭
		if (_Socket != null){
			 // Each step has its own try, so a failure in shutdown does not skip the close.
			 try{_Socket.shutdownInput();_Socket.shutdownOutput();}catch (Exception e){}
			 try{_Socket.getInputStream().close();_Socket.getOutputStream().close();}catch (Exception e){}
			 try{_Socket.close();}catch (Exception e){}
			 _Socket = null;
		}
		
		IsConnect = false;
		synchronized (SendBytesList){
			// Any queued bytes that were never sent are discarded.
			SendBytesList.clear();
		}
	}
	
	/**
	 * 添加发送的数据
	 */
	/**
	 * @param _bytes
	 */
	public void  SendBytesList_Add(byte[] _bytes){
		// Null and empty arrays are ignored, so the send loop never writes zero bytes.
		if (_bytes != null && _bytes.length > 0){
			synchronized (SendBytesList){
				SendBytesList.add(_bytes);
			}
		}
	}
	
	Thread Thread_Socket_Service_Connect = new Thread(){
		@Override
		public void run(){
			// While connected this only sleeps 3 s; otherwise it closes the old socket, waits 1 s
			// and connects, so reconnect attempts come about every 4 s.
			while(!IsDestroy){
				if(IsConnect){
				}
				else{
					//关闭
					if (_Socket != null){
						 try{_Socket.shutdownInput();_Socket.shutdownOutput();}catch (Exception e){}
						 try{_Socket.getInputStream().close();_Socket.getOutputStream().close();}catch (Exception e){}
						 try{_Socket.close();}catch (Exception e){}
					}
					
					try{
						Thread.sleep(1000);//做服务的休眠
					}catch (Exception e){}
					
					try{
						//连接
						_Socket = new Socket(ServerIP, ServerPort);
						LastActivitiesTime = new Date();
						IsConnect = true;
						
						if (ConnectHandler != null){
							ConnectHandler.sendMessage(ConnectHandler.obtainMessage(1));
						}
					}
					catch (Exception e){
						IsConnect = false;
						if (ConnectHandler != null){
							ConnectHandler.sendMessage(ConnectHandler.obtainMessage(0));
						}
					}
				}
				
				try{
					Thread.sleep(3000);//做服务的休眠
				}catch (Exception e){}
			}
		}
	};
	
	Thread Thread_Socket_Connect = new Thread(){
		@Override
		public void run(){
			// Same cycle as the service loop: a 3 s idle while connected, otherwise close, wait 1
			// s, reconnect.
			while(!IsDestroy){
				if(IsConnect){
				}
				else{
					//关闭
					if (_Socket != null){
						 try{_Socket.shutdownInput();_Socket.shutdownOutput();}catch (Exception e){}
						 try{_Socket.getInputStream().close();_Socket.getOutputStream().close();}catch (Exception e){}
						 try{_Socket.close();}catch (Exception e){}
					}
					//休眠
					try{
						Thread.sleep(1000);
					}catch (Exception e){}
					
					try{
						//连接
						_Socket = new Socket(ServerIP, ServerPort);
						LastActivitiesTime = new Date();
						IsConnect = true;
						
						if (ConnectHandler != null){
							ConnectHandler.sendMessage(ConnectHandler.obtainMessage(1));
						}
					}
					catch (Exception e){
						IsConnect = false;
						if (ConnectHandler != null){
							ConnectHandler.sendMessage(ConnectHandler.obtainMessage(0));
						}
					}
				}
				//休眠
				try{
					Thread.sleep(3000);
				}catch (Exception e) {
				}
			}
		}
	};
	
	//接收
	Thread Thread_Socket_Receive = new Thread(){
		@Override
		public void run(){
			while(!IsDestroy){
				if(IsConnect){
					try{
						InputStream in = _Socket.getInputStream();
						// available() lets this loop poll every 500 ms without blocking, so one
						// posted buffer may hold part of a message or several messages.
						int nCount = in.available();
						if(nCount >0){
							byte[] buffer = new byte[nCount];
							in.read(buffer);
							
							//消息提交UI更改
							if(ReceiveHandler != null){
								ReceiveHandler.sendMessage(ReceiveHandler.obtainMessage(0, buffer));
							}
							// Refreshing here keeps the offline checker from dropping an active
							// link.
							LastActivitiesTime = new Date();
						}	
					}catch (Exception e){
						IsConnect = false;
						if (ConnectHandler != null){
							ConnectHandler.sendMessage(ConnectHandler.obtainMessage(0));
						}
					}
				}
				//休眠
				try{
					Thread.sleep(500);
				}catch (Exception e){}
			}
		}
	};
	
	Thread Thread_Socket_Send = new Thread(){
		@Override
		public void run(){
			byte[] _bytes;
			
			while(!IsDestroy){
				try{
					if(SendBytesList.size() > 0){
						
						//如果在线发送数据
						if(IsConnect){
							synchronized (SendBytesList){
								// The head is only read here; it is removed after the flush
								// succeeds.
								_bytes = SendBytesList.get(0);
							}
							
							try{
								//写入发送数据
								OutputStream out = _Socket.getOutputStream();
								out.write(_bytes);
								out.flush();
								
								//发送成功后从列表中移除
								synchronized (SendBytesList){
									SendBytesList.remove(0);
								}
							}catch (Exception e){
								IsConnect = false;
								if (ConnectHandler != null){
									ConnectHandler.sendMessage(ConnectHandler.obtainMessage(0));
								}
							}
						}
					}
				}catch (Exception e) { }
				

				//休眠
				try{
					Thread.sleep(500);
				}catch (Exception e){}
			}
		}
	};
	
	//超时判断
	Thread Thread_Socket_CheckOffline = new Thread(){
		@Override
		public void run(){
			while(!IsDestroy){	
				try{
					if (IsConnect){
						//超时
						if (Common.DateAddSeconds(LastActivitiesTime, CheckOfflineTime).before(new Date())){
							IsConnect = false;
							
							if (ConnectHandler != null){
								ConnectHandler.sendMessage(ConnectHandler.obtainMessage(0));
							}
						}
					}
				}catch (Exception e) {}
				
				//休眠
				try{
					Thread.sleep(1000);
				}catch (Exception e){}
			}
		}
	};
	
	public void closeStream(){
		// Blocks the caller in a loop with no sleep until IsDestroy is set; while disconnected, it
		// repeatedly shuts down and closes the current socket's streams but leaves the socket for
		// the connect thread to close.
		while (!IsDestroy){
			if (!IsConnect){
				//关闭
				if (_Socket != null){
					 try{_Socket.shutdownInput();_Socket.shutdownOutput();}catch (Exception e){}
					 try{_Socket.getInputStream().close();_Socket.getOutputStream().close();}catch (Exception e){}
					
				}
				
			}
		}
	}
	
}
