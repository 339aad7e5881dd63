// Stand-in for the umeng update SDK, a service that cannot be had here: told which button of the
// update dialog was pressed. The stand-in never offers an update, so no dialog and no call.
package com.umeng.update;

public interface UmengDialogButtonListener {
	void onClick(int status);
}
