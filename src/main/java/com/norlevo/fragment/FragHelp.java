/*
 * Reuses the `FragPrivatePolicy` page, but loads the help link from the app config.
 */
package com.norlevo.fragment;

import com.norlevo.constants.GlobalInstance;

public class FragHelp extends FragPrivatePolicy {
	@Override
	public void initLink() {
		link = GlobalInstance.getInstance().getConfigObjApp(getActivity()).getsLinkPrivateHelp();
	}
}
