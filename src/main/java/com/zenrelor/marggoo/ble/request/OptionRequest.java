package com.zenrelor.marggoo.ble.request;

import b.b.a.d.b_2;
import b.b.d.a.c_2;

/**
 * Chainable request holding an option with notify and indicate flags. Both flags stay false unless
 * they are set.
 */
public class OptionRequest implements c_2 {

    private boolean enableNotify;
    private boolean enableIndicate;
    private b_2 option;

    public OptionRequest() {
    }

    public OptionRequest setOption(b_2 option) {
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
