package com.alsalin.sdkbase;

/**
 * No-op defaults for IForumFunc, so a forum plug-in overrides only what its SDK supports.
 */
public abstract class AbstractForumFuncImpl extends AbstractCommonFuncImpl implements IForumFunc {
    // @formatter:off
    /**
     * Nothing opens by default.
     */
    @Override
    public boolean openForum(){ return false; }

    @Override
    public String sdkName(){ return null; }

    @Override
    public int sdkType(){ return 0; }
    // @formatter:on
}
