/*
 * Binder client for a remote service with one call that takes three strings and returns a string.
 * Stub.asInterface turns an IBinder into this interface. Proxy.requestAuthCode writes the
 * arguments into a Parcel, runs transaction 1 on the remote binder and reads the reply.
 */
package app.openid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * OpenID 服务的 AIDL 客户端接口。
 *
 */
public interface IOpenIdService extends IInterface {

    abstract class Stub extends Binder implements IOpenIdService {
        private static final String DESCRIPTOR = "com.heytap.openid.IOpenID";

        static final int TRANSACTION_REQUEST_AUTH_CODE = 1;

        public static IOpenIdService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A null binder gives null. A binder in the same process that already implements this
            // interface is returned directly, and any other binder is wrapped in a Proxy.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local != null && local instanceof IOpenIdService) {
                return (IOpenIdService) local;
            }
            return new Proxy(binder);
        }

        public static class Proxy implements IOpenIdService {
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String requestAuthCode(String packageName, String appId, String challenge) {
                try {
                    android.os.Parcel data = android.os.Parcel.obtain();
                    android.os.Parcel reply = android.os.Parcel.obtain();
                    try {
                        // The token must come first and the three strings must stay in this order,
                        // because the remote side reads them back by position.
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeString(packageName);
                        data.writeString(appId);
                        data.writeString(challenge);
                        // Flag 0 makes this a blocking two-way call, so reply is filled by the
                        // time transact returns.
                        mRemote.transact(TRANSACTION_REQUEST_AUTH_CODE, data, reply, 0);
                        reply.readException();
                        return reply.readString();
                    } finally {
                        // Both parcels are recycled even when transact or a read throws.
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            // 不声明受检异常地原样抛出（如 transact 的 RemoteException）
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }
}
