/*
 * Resolves the host name, pings the resolved address once, stores a socket address on
 * RocoCentral.port in GlobalData, then has any existing RocoCentral re-wrap its packet handler.
 * Results go to the activity through runOnUiThread: a toast on a failed lookup or missing reply,
 * then onReachable, and onFinished only after a reply. run blocks on both the lookup and the ping
 * process.
 */
package vivid.planet.roco;

import android.app.Activity;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

import vivid.planet.roco.model.GlobalData;

final class ConnectionCheck implements Runnable {
	
	final String host;
	final Activity activity;
	final Runnable onReachable;
	final Runnable onFinished;
	
	ConnectionCheck(String host, Activity activity, Runnable onReachable, Runnable onFinished) {
		this.host=host;
		this.activity=activity;
		this.onReachable=onReachable;
		this.onFinished=onFinished;
	}

	@Override public final void run() {
    	InetAddress netAddress=null;
    	try {
    		netAddress=InetAddress.getByName(host);
    	} catch (UnknownHostException e) {
    		activity.runOnUiThread(new UnknownHostToast(this));
			e.printStackTrace();
		}
    	// Stays false when the lookup failed or the ping threw, so onFinished is skipped in those
    	// cases as well.
    	boolean mExitValue=false;
    	if (netAddress!=null) {	        
	        try {
	        	String ip=netAddress.getHostAddress();
		        Runtime runtime=Runtime.getRuntime();
		        // Only exit code 0 counts as a reply; without one, a toast is shown but the
		        // address is still stored, and onFinished is not run.
		        Process mIpAddrProcess=runtime.exec("ping -c 1 "+ip);
		        mExitValue=mIpAddrProcess.waitFor()==0;
		        if (!mExitValue) {
		        	activity.runOnUiThread(new NoResponseToast(this));
		        }
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    	}
    	// After a failed lookup netAddress is null, and InetSocketAddress then takes the wildcard
    	// address, which is what gets stored.
    	InetSocketAddress address=new InetSocketAddress(netAddress,RocoCentral.port); 
    	
    	GlobalData.getInstance().setAddress(address);
    	
    	RocoCentral central=RocoCentral.getInstance(false);
    	if (central!=null) central.wrapPacketHandler();
    	
    	// Posted whatever the lookup and ping gave, even when no host was found.
    	if (onReachable!=null) activity.runOnUiThread(onReachable);
    	if (onFinished!=null && mExitValue) activity.runOnUiThread(onFinished);
	}
	
}
