package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The app's copy of the store's billing contract: one call that takes a request Bundle and gives
 * back a response Bundle. Only a service in this process (a local Binder) is reached through it.
 */
public interface IMarketBillingService extends IInterface {
  /**
   * Takes one request Bundle and returns the response Bundle in the same call.
   */
  Bundle sendBillingRequest(Bundle bundle) throws RemoteException;

  public static abstract class Stub extends Binder implements IMarketBillingService {
    private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";

    public Stub() {
      // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface can find
      // it.
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * Gives the service behind the binder, or null when there is none in this process.
     */
    public static IMarketBillingService asInterface(IBinder binder) {
      if (binder == null)
        return null;
      // queryLocalInterface gives an object only for a Binder in this process; a proxy to another
      // process yields null here.
      IInterface local = binder.queryLocalInterface(DESCRIPTOR);
      if (local instanceof IMarketBillingService)
        return (IMarketBillingService) local;
      return null;
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
