/*
 * Holds the outcome of one send: the request bean that was sent and whether it succeeded. The bean
 * is fixed at construction, while the flag can be changed later through its setter. Equality and
 * hashing use both fields, so two results for the same bean with different flags are not equal.
 */
package ru.melrano.mobile.clickstream.network;

import java.util.Arrays;

import ru.melrano.mobile.clickstream.models.data.AnalyticsRequestBean;

public class SberbankAnalyticsNetworkResult implements ISberbankAnalyticsNetworkResult{

    private final AnalyticsRequestBean mRequestBean;
    private boolean mWasSuccessfulSent;

    public SberbankAnalyticsNetworkResult(AnalyticsRequestBean requestBean) {
        // Starts as not sent until setWasSuccessfulSent marks it otherwise.
        this(false, requestBean);
    }

    public SberbankAnalyticsNetworkResult(boolean wasSuccessfulSent, AnalyticsRequestBean requestBean) {
        mWasSuccessfulSent = wasSuccessfulSent;
        mRequestBean = requestBean;
    }

    @Override
    public AnalyticsRequestBean getRequestBean() {
        return mRequestBean;
    }

    @Override
    public boolean wasSuccessfulSent() {
        return mWasSuccessfulSent;
    }

    @Override
    public void setWasSuccessfulSent(boolean wasSuccessfulSent) {
        mWasSuccessfulSent = wasSuccessfulSent;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SberbankAnalyticsNetworkResult that = (SberbankAnalyticsNetworkResult) o;
        // Compares the bean first, then the flag; both must match.
        return mRequestBean.equals(that.mRequestBean) &&
                mWasSuccessfulSent == that.mWasSuccessfulSent;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares. Because the flag is mutable, the hash
        // changes after setWasSuccessfulSent, so a result should not be altered while it sits in a
        // hash set or serves as a map key.
        return Arrays.hashCode(new Object[]{mRequestBean, mWasSuccessfulSent});
    }

    @Override
    public String toString() {
        return "SberbankAnalyticsNetworkResult{" +
                "mRequestBean=" + mRequestBean +
                ", mWasSuccessfulSent=" + mWasSuccessfulSent +
                '}';
    }
}
