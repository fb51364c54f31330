/*
 * Shows a hint dialog from the toast_settings layout whose text and pointer-row alignment come
 * from fields set by the caller. setText and setcenterPointer must be called before the dialog is
 * first shown, because onCreate reads both fields only then. FLAG_NOT_TOUCH_MODAL lets touches
 * outside the dialog window reach the windows behind it.
 */
package com.dorvania.A2Liveresults;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TableRow;
import android.widget.TextView;

public class InfoDialog extends Dialog {

	private String m_Text=null;
	private boolean m_centerPointer=false;
	
	public InfoDialog(Context context) {
		super(context);
		
	}
	
    public InfoDialog(Context context, int theme) {
        super(context, theme);
    }
    
    /** Called when the dialog is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
   		setContentView(R.layout.toast_settings);
   		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
   				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
   		TextView infotext=(TextView) findViewById(R.id.Dialoginfotext);
   		if (infotext!=null&&m_Text!=null){
   			infotext.setText(m_Text);
   		}
   		
   		 TableRow descrButton=(TableRow) this.findViewById(R.id.buttonpointerRow);
	   		// Without setcenterPointer(true), the pointer row keeps the gravity given in the
	   		// layout.
	   		if (descrButton !=null&&m_centerPointer==true){
	   	   		descrButton.setGravity(Gravity.CENTER);
	   		}
   		
    }

	public void setText(String m_Text) {
		this.m_Text = m_Text;
	}

	public boolean iscenterPointer() {
		return m_centerPointer;
	}

	public void setcenterPointer(boolean m_centerPointer) {
		this.m_centerPointer = m_centerPointer;
	}
	
}
