package com.eldetix.move.sd.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

public class DialogManager {
	private FragmentManager fragmentManager;
	private static DialogManager instance = null;
	
	private DialogManager(FragmentManager supportFragmentManager){
		this.fragmentManager = supportFragmentManager;
	}
	
	public static DialogManager getInstance(FragmentManager supportFragmentManager) {

		if (instance == null) {
			instance = new DialogManager(supportFragmentManager);
		}
		// dialogs go to the screen that asks now, not to the first one that asked
		instance.fragmentManager = supportFragmentManager;
		return instance;
	}
	
	public void showDialog(int requestCode , DialogCallback callback, Bundle bundle){
		
		switch(requestCode){
		case 34: // generic two button dialog
			
			try {
				BaseDialogFragment f = new GenericDialogFragment(requestCode , callback,bundle);
				f.show(fragmentManager, "generic");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
