/*
 * Relays a string to one static, shared listener; the value is stored in gaiStr and passed on only
 * when callback is set.
 */
package com.artifex.mupdfdemo;

public abstract class CallbackApplication
{
    public static final class MuPDFCallbackClass
    {
        private static String gaiStr = "";

        public static MuPDFCallbackInterface callback;

        /**
         * Package-private, so only classes in com.artifex.mupdfdemo can send values.
         */
        static void sendGaiView(String mStr)
        {
            if (MuPDFCallbackClass.callback != null)
            {
                MuPDFCallbackClass.gaiStr = mStr;

                MuPDFCallbackClass.callback.callbackMethod( MuPDFCallbackClass.gaiStr);

            }
        }

    }

    public interface MuPDFCallbackInterface
    {
        void callbackMethod(String arguments);
    }

}
