/*
 * IRequest carrying a ConnectEvent option plus notify and indicate flags; both flags stay false
 * until set. Each setter returns this for chaining, as in new
 * OptionRequest().setOption(e).setNotify(true).
 */
package com.zenrelor.marggoo.ble.request;

import app.kit.ble.event.ConnectEvent;
import app.kit.request.IRequest;

public class OptionRequest implements IRequest {

    private boolean enableNotify;
    private boolean enableIndicate;
    private ConnectEvent option;

    public OptionRequest() {
    }

    public OptionRequest setOption(ConnectEvent option) {
        this.option = option;
        return this;
    }

    public OptionRequest setIndicate(boolean enableIndicate) {
        this.enableIndicate = enableIndicate;
        return this;
    }

    public OptionRequest setNotify(boolean enableNotify) {
        this.enableNotify = enableNotify;
        return this;
    }
}
