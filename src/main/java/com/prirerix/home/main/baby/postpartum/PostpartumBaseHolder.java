/*
 * Base for the screen's section holders, which keep the owning activity and receive their
 * section's data through updateData.
 */
package com.prirerix.home.main.baby.postpartum;

/**
 * Describe: 产后康复holder基类
 */
public abstract class PostpartumBaseHolder<T> {
    protected PPPostpartumRecoveryAct mActivity ;
    public PostpartumBaseHolder(PPPostpartumRecoveryAct activity) {
        this.mActivity = activity;
    }

    public abstract void updateData(T data);
}
