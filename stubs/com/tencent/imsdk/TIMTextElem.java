// Stand-in for the Tencent IM SDK v4 (imsdk), which is not served as a jar (Central has only the v5 API).
package com.tencent.imsdk;

public class TIMTextElem extends TIMElem {
    private String text = "";

    public TIMTextElem() {
        super(TIMElemType.Text);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    TIMElem copy() {
        TIMTextElem c = new TIMTextElem();
        c.text = text;
        return c;
    }

    @Override
    public String toString() {
        return text;
    }
}
