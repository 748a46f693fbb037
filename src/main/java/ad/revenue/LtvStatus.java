/*
 * Serializable holder of six flags, one for each LTV band from top 10 to top 60 percent, each with
 * a plain getter and setter.
 */
package ad.revenue;

import java.io.Serializable;

public class LtvStatus implements Serializable {
    /**
     * Every flag starts true, so a new instance has all six bands set until a setter clears one.
     */
    public boolean top10 = true;
    public boolean top20 = true;
    public boolean top30 = true;
    public boolean top40 = true;
    public boolean top50 = true;
    public boolean top60 = true;


    public void setTop10(boolean top10) {
        this.top10 = top10;
    }

    public boolean getTop10() {
        return top10;
    }

    public void setTop20(boolean top20) {
        this.top20 = top20;
    }

    public boolean getTop20() {
        return top20;
    }

    public void setTop30(boolean top30) {
        this.top30 = top30;
    }

    public boolean getTop30() {
        return top30;
    }

    public void setTop40(boolean top40) {
        this.top40 = top40;
    }

    public boolean getTop40() {
        return top40;
    }

    public void setTop50(boolean top50) {
        this.top50 = top50;
    }

    public boolean getTop50() {
        return top50;
    }

    public void setTop60(boolean top60) {
        this.top60 = top60;
    }

    public boolean getTop60() {
        return top60;
    }

    @Override
    public String toString() {
        // The printed label is IaaValueLtv rather than the class name, so log searches must use
        // that string.
        return "IaaValueLtv{" + "top10=" + top10 + ", top20=" + top20 + ", top30=" + top30 + ", top40=" + top40 + ", top50=" + top50 + ", top60=" + top60 + '}';
    }
}
