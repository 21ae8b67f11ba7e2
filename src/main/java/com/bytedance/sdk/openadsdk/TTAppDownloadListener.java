/*
 * Binder interface that carries the six download-status callbacks across processes. Stub is the
 * receiving side: a subclass implements the callbacks, and onTransact decodes each incoming Parcel
 * by transaction code and calls the matching method. Proxy2 is the sending side: each method
 * writes the interface token and arguments, sends them with a fixed code and waits for the reply.
 * asInterface chooses between the two, so callers use one type wherever the implementation lives.
 * Codes 1 to 6 and the argument order must match on both sides.
 */
package com.bytedance.sdk.openadsdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface TTAppDownloadListener extends IInterface {
  void onDownloadActive(long totalBytes, long currentBytes, String fileName, String appName) throws RemoteException;
  
  void onDownloadFailed(long totalBytes, String fileName, String appName) throws RemoteException;
  
  void onDownloadFinished(long totalBytes, long currentBytes, String fileName, String appName) throws RemoteException;
  
  void onDownloadPaused(long totalBytes, long currentBytes, String fileName, String appName) throws RemoteException;
  
  void onIdle() throws RemoteException;
  
  void onInstalled(String fileName, String appName) throws RemoteException;
  
  public static abstract class Stub extends Binder implements TTAppDownloadListener {
    public Stub() {
      // Registers this object under the descriptor, so queryLocalInterface on it returns the
      // object itself within the same process.
      attachInterface(this, "com.bytedance.sdk.openadsdk.ITTAppDownloadListener");
    }
    
    /**
     * A null binder gives null. A local Stub is returned as itself, so calls stay direct; any
     * other binder is wrapped in a Proxy2, and every call becomes a transaction.
     */
    public static TTAppDownloadListener asInterface(IBinder binder) {
      if (binder == null)
        return null; 
      IInterface iInterface = binder.queryLocalInterface("com.bytedance.sdk.openadsdk.ITTAppDownloadListener");
      return (iInterface != null && iInterface instanceof TTAppDownloadListener) ? (TTAppDownloadListener)iInterface : new Proxy2(binder);
    }
    
    @Override
    public IBinder asBinder() {
      return this;
    }
    
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // 1598968902 is the interface transaction, answered with the descriptor
      if (code != 1598968902) {
        // Codes map as 1 onIdle, 2 active, 3 paused, 4 finished, 5 failed and 6 installed; any
        // other code goes to Binder's own handling.
        switch (code) {
          default:
            return super.onTransact(code, data, reply, flags);
          case 6:
            // enforceInterface checks the token written by writeInterfaceToken and throws
            // SecurityException on a mismatch before any argument is read.
            data.enforceInterface("com.bytedance.sdk.openadsdk.ITTAppDownloadListener");
            // Reads in the order Proxy2 wrote: fileName first, then appName; swapping the reads
            // would swap the two names.
            onInstalled(data.readString(), data.readString());
            reply.writeNoException();
            return true;
          case 5:
            data.enforceInterface("com.bytedance.sdk.openadsdk.ITTAppDownloadListener");
            // The failed call carries only one long, so a single readLong precedes the two
            // strings.
            onDownloadFailed(data.readLong(), data.readString(), data.readString());
            reply.writeNoException();
            return true;
          case 4:
            data.enforceInterface("com.bytedance.sdk.openadsdk.ITTAppDownloadListener");
            onDownloadFinished(data.readLong(), data.readLong(), data.readString(), data.readString());
            reply.writeNoException();
            return true;
          case 3:
            data.enforceInterface("com.bytedance.sdk.openadsdk.ITTAppDownloadListener");
            onDownloadPaused(data.readLong(), data.readLong(), data.readString(), data.readString());
            reply.writeNoException();
            return true;
          case 2:
            data.enforceInterface("com.bytedance.sdk.openadsdk.ITTAppDownloadListener");
            onDownloadActive(data.readLong(), data.readLong(), data.readString(), data.readString());
            reply.writeNoException();
            return true;
          // Code 1 breaks out of the switch and is handled by the onIdle block after it.
          case 1:
            break;
        } 
        data.enforceInterface("com.bytedance.sdk.openadsdk.ITTAppDownloadListener");
        onIdle();
        reply.writeNoException();
        return true;
      } 
      // Answers the interface query with the descriptor and calls no listener method.
      reply.writeString("com.bytedance.sdk.openadsdk.ITTAppDownloadListener");
      return true;
    }
    
    /**
     * Client-side wrapper around a binder from another process; asBinder returns that binder.
     */
    private static class Proxy2 implements TTAppDownloadListener {
      private IBinder remote;
      
      Proxy2(IBinder remote) {
        this.remote = remote;
      }
      
      @Override
      public IBinder asBinder() {
        return this.remote;
      }
      
      @Override
      public void onDownloadActive(long totalBytes, long currentBytes, String fileName, String appName) throws RemoteException {
        // Both parcels come from the Parcel pool and return to it in finally, even when transact
        // or readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          // The token goes first so the Stub's enforceInterface passes, followed by the longs and
          // strings in the order onTransact reads them.
          data.writeInterfaceToken("com.bytedance.sdk.openadsdk.ITTAppDownloadListener");
          data.writeLong(totalBytes);
          data.writeLong(currentBytes);
          data.writeString(fileName);
          data.writeString(appName);
          // Flags 0 makes the call synchronous, so transact returns only after the remote
          // onTransact has filled the reply.
          this.remote.transact(2, data, reply, 0);
          // Rethrows here any exception the remote side wrote into the reply; after
          // writeNoException there is nothing to throw.
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      @Override
      public void onDownloadFailed(long totalBytes, String fileName, String appName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.bytedance.sdk.openadsdk.ITTAppDownloadListener");
          data.writeLong(totalBytes);
          data.writeString(fileName);
          data.writeString(appName);
          // Code 5 must match the failed case in onTransact, which reads one long and two strings.
          this.remote.transact(5, data, reply, 0);
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      @Override
      public void onDownloadFinished(long totalBytes, long currentBytes, String fileName, String appName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.bytedance.sdk.openadsdk.ITTAppDownloadListener");
          data.writeLong(totalBytes);
          data.writeLong(currentBytes);
          data.writeString(fileName);
          data.writeString(appName);
          // Code 4 carries the same argument layout as codes 2 and 3.
          this.remote.transact(4, data, reply, 0);
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      @Override
      public void onDownloadPaused(long totalBytes, long currentBytes, String fileName, String appName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.bytedance.sdk.openadsdk.ITTAppDownloadListener");
          data.writeLong(totalBytes);
          data.writeLong(currentBytes);
          data.writeString(fileName);
          data.writeString(appName);
          this.remote.transact(3, data, reply, 0);
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      @Override
      public void onIdle() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.bytedance.sdk.openadsdk.ITTAppDownloadListener");
          // Sends only the token; code 1 reaches the branch after the switch in onTransact.
          this.remote.transact(1, data, reply, 0);
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      @Override
      public void onInstalled(String fileName, String appName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.bytedance.sdk.openadsdk.ITTAppDownloadListener");
          data.writeString(fileName);
          data.writeString(appName);
          // Code 6 carries two strings, fileName then appName, and no byte counts.
          this.remote.transact(6, data, reply, 0);
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
    }
  }
}
