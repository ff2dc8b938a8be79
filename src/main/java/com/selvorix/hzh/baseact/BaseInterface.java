/*
 * Lets a host accept the BaseFragmentListener that supplies its title-bar content.
 */
package com.selvorix.hzh.baseact;

public interface BaseInterface {


    void setBaseFragmentListener(BaseFragmentListener listener);
}
