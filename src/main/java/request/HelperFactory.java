/*
 * Hands out RequestHelper objects. getInstance returns one shared factory, which the holder class
 * builds on first use, and each get call builds a new RequestHelper.
 */
package request;

import tc.c_2;

public final class HelperFactory implements c_2<RequestHelper> {
    public static HelperFactory getInstance() {
        return SingletonHolder.instance;
    }

    public static RequestHelper newInstance() {
        return new RequestHelper();
    }

    @Override
    public RequestHelper get() {
        return newInstance();
    }

    private static final class SingletonHolder {
        private static final HelperFactory instance = new HelperFactory();
    }
}
