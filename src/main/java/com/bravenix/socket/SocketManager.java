/*
 * Keeps one process-wide TCP socket to the host and port from the build config. A heartbeat sends
 * an ECHO JSON every 15 s, and a reconnect loop retries every 3 s until a connected socket exists.
 * All state is static and shared by every caller: the socket, the reconnect flag, the heartbeat
 * task and the last context passed in. getSocket opens the first socket. sendData checks the
 * connection, writes on a pool thread and, on a write error, resets the socket and reconnects;
 * NetworkStateReceiver reconnects or closes the socket as connectivity changes.
 */
package com.bravenix.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.bravenix.BuildConfig;
import com.bravenix.utils.Constant;
import com.bravenix.utils.Utils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.json.JSONObject;

public  class SocketManager
{
    private static String TAG= "<<SOCKET MANAGER>>";
    /**
     * Milliseconds each ReconnectTask waits before trying, so a failing host is retried about
     * every 3 s plus the connect time.
     */
    private static final int RECONNECT_TIME= 3000;
    private static volatile Socket socket;
    /**
     * Set only by startReconnect and cleared only after a successful reconnect; getSocket, the
     * receiver and onPostExecute start ReconnectTask without checking it.
     */
    private static volatile boolean reconnecting;
    private static HeartBeatTask heartBeat;
    private static Context context;
    private static Utils utils;
    /**
     * Seconds; multiplied by 1000 for setSoTimeout, giving an 80 000 ms read timeout.
     */
    private static int SOCKET_READ_TIMEOUT=80;

    /**
     * Each call replaces context and utils, but a socket is opened only when none exists; the
     * Socket(host, port) constructor connects on the calling thread and either succeeds or throws,
     * leaving socket null.
     */
    public static Socket getSocket(Context mContext)
    {
        context=mContext;
        utils=new Utils(context);
        if (socket == null)
        {
            try
            {
                socket = new Socket(BuildConfig.SOCKET_URL, Integer.parseInt(BuildConfig.SOCKET_PORT));
                socket.setKeepAlive(true);
                socket.setSoTimeout(SOCKET_READ_TIMEOUT*1000);
                heartBeat=new HeartBeatTask();
                heartBeat.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Both branches cancel any heartbeat and start ReconnectTask directly, bypassing the
            // reconnecting flag; the value returned may still be null while that task runs.
            if (socket!=null && !socket.isConnected())
            {
                if(heartBeat!=null)
                {
                    heartBeat.cancel(true);
                }
                new ReconnectTask().execute();
            }
            else if (socket==null)
            {
                if(heartBeat!=null)
                {
                    heartBeat.cancel(true);
                }
                new ReconnectTask().execute();
            }
        }
        return  socket;
    }
    /*check sockets connected or not*/
    public static boolean isSocketConnected()
    {
        // Socket.isConnected stays true once a socket has connected, even after the peer drops, so
        // this reports false only for a null or never-connected socket.
        if (socket != null && socket.isConnected())
        {
            return  true;
        }
        else
        {
            // Checking has a side effect: an unconnected socket is closed and cleared, even when
            // close fails, and a reconnect is started.
            if (socket != null)
            {
                try
                {
                    socket.close();
                    socket=null;
                }
                catch (IOException e)
                {
                    socket=null;
                    e.printStackTrace();
                }
            }
            if(socket==null)
            {
                startReconnect();
            }
            return  false;
        }
    }

    /**
     * Does not start reconnecting or touch the reconnecting flag; callers that want a new
     * connection call startReconnect next.
     */
    public static void resetSocket()
    {
        try
        {
            if(socket!=null)
            {
                socket.close();
                socket=null;

                if(heartBeat!=null)
                {
                    heartBeat.cancel(true);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Together, synchronized and the flag ensure that concurrent failures, such as several
     * pool-thread writes failing at once, start at most one task through this path.
     */
    private static synchronized void startReconnect()
    {
        if (!reconnecting)
        {
            reconnecting = true;
            new ReconnectTask().execute();
        }
    }
    private static void sendConnectivityBroadcast(boolean isConnectivity)
    {
        Intent intent=new Intent();
        intent.setAction(Constant.BROADCAST_CONNECTIVITY);
        intent.putExtra(Constant.INTENT_BROADCAST,isConnectivity);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    /**
     * The connection check runs on the caller's thread and the write on the thread pool; when the
     * check fails the data is only logged and dropped.
     */
    public static void sendData(final String data)
    {
        Log.e("data",data);
        try
        {
            if(SocketManager.isSocketConnected())
            {
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run()
                    {
                        try
                        {
                            OutputStream stream = socket.getOutputStream();
                            // PrintStream never throws IOException, so checkError after flush is
                            // how a failed write shows up; the stream is only flushed, since
                            // closing it would close the socket's output stream.
                            PrintStream printStream = new PrintStream(stream);
                            printStream.print(data);
                            printStream.flush();
                            if (printStream.checkError())
                            {
                                resetSocket();
                                startReconnect();
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            resetSocket();
                            startReconnect();
                        }
                    }
                });
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sleeps 15 s, then sends a JSON object mapping ECHO to ECHO. cancel(true) interrupts the
     * sleep, the InterruptedException is caught, and the loop ends at the next isCancelled check;
     * other errors are swallowed and the loop goes on.
     */
    private static class HeartBeatTask extends AsyncTask
    {
        @Override
        protected Void doInBackground(Object... params)
        {
            while (!isCancelled())
            {
                try
                {
                    Thread.sleep(15*1000);
                    JSONObject data=new JSONObject();
                    data.put("ECHO","ECHO");
                    SocketManager.sendData(data.toString());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            return  null;
        }
    }

    /**
     * CONNECTED broadcasts true and reconnects only if no socket exists; DISCONNECTED broadcasts
     * false, stops the heartbeat and closes the socket without reconnecting; other states do
     * nothing.
     */
    public static class NetworkStateReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context mContext, Intent intent)
        {
            context=mContext;
            Log.e(TAG,"Received");
            if (intent.getExtras()!=null)
            {
                NetworkInfo networkInfo = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
                if(networkInfo!=null && networkInfo.getState()== NetworkInfo.State.CONNECTED)
                {
                    Log.e(TAG,"Connected");
                    sendConnectivityBroadcast(true);
                    if(socket==null)
                    {
                        if(heartBeat!=null)
                        {
                            heartBeat.cancel(true);
                        }
                        new ReconnectTask().execute();
                    }
                }

                if(networkInfo!=null && networkInfo.getState()== NetworkInfo.State.DISCONNECTED )
                {
                    Log.e(TAG,"No internet connectivity");
                    sendConnectivityBroadcast(false);
                    if (socket != null)
                    {
                        try
                        {
                            if(heartBeat!=null)
                            {
                                heartBeat.cancel(true);
                            }
                            socket.close();
                            socket=null;
                        }
                        catch (IOException e)
                        {
                            socket=null;
                            if(heartBeat!=null)
                            {
                                heartBeat.cancel(true);
                            }
                            e.printStackTrace();
                        }

                    }
                }


            }

        }
    }
    /**
     * Sleeps RECONNECT_TIME, then connects with a 10 000 ms timeout; the shared socket is replaced
     * only after the connect and options succeed, so a failed attempt leaves the old value as it
     * was.
     */
    private static class ReconnectTask extends AsyncTask
    {
        @Override
        protected Object doInBackground(Object[] params)
        {
            try {
                Thread.sleep(RECONNECT_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Socket newSocket = new Socket();
            try
            {
                newSocket.connect(new InetSocketAddress(BuildConfig.SOCKET_URL, Integer.parseInt(BuildConfig.SOCKET_PORT)), 10000);
                newSocket.setKeepAlive(true);
                newSocket.setSoTimeout(SOCKET_READ_TIMEOUT*1000);
                socket = newSocket;

            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o)
        {
            super.onPostExecute(o);
            // Runs on the main thread and checks the shared socket, not this task's own attempt. A
            // failure schedules another task; for example, an unreachable host costs about 3 s of
            // sleep plus a 10 s timeout per round.
            if (socket == null || !socket.isConnected())
            {
                new ReconnectTask().execute();

            }
            else
            {
                // On success the flag is cleared, listeners get NETWORK_STATE_CHANGED, the
                // heartbeat is replaced, and the connection data from utils is sent; utils is set
                // only by getSocket, and any error while building that data is caught here.
                reconnecting=false;
                Intent intent=new Intent();
                intent.setAction("NETWORK_STATE_CHANGED");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                if(heartBeat!=null)
                {
                    heartBeat.cancel(true);
                }
                heartBeat=new HeartBeatTask();
                heartBeat.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                try
                {
                    SocketManager.sendData(utils.getConnectionData().toString());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

        }

    }

}
