/*
 * Shows one configurable parameter of a vehicle terminal, chosen by the ParmType extra, and lets
 * the user edit and submit it. onCreate reads the vehicle id, the current value and the parameter
 * code from the intent. It starts a background read of that parameter and sets the title, help
 * text and input rules of a single edit box for the code. The set button checks the text per code
 * and either starts a background write or, for some codes, only builds an SMS command string. Both
 * requests run on new threads and report back through a message code to handler, which runs on the
 * main thread, closes the loading dialog and shows toasts or fills the edit box.
 */
package com.cynoria.chebao.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.db.DBManager;
import com.cynoria.chebao.entity.BaseCB;
import com.cynoria.chebao.entity.Car;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.CommonUtil;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.LoadingDialog;
import com.cynoria.uuzodll.Common;
import com.cynoria.uuzodll.MessageBox;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-screen editor for one terminal parameter; its state lives in instance fields shared by
 * the click listeners, handler and worker threads.
 */
@SuppressLint("HandlerLeak")
public class BusSetActivity_ty extends Activity {

  /**
   * Application object holding login data; passed to both ApiUserCenter calls.
   */
  private AppContext appContext;
  /**
   * Logged-in user whose member guid and token go with every request; it is read from the worker
   * threads.
   */
  private User.UserInfo user;
  /**
   * Progress dialog shown when a request starts and dismissed by handler when a reply arrives.
   */
  private LoadingDialog loading;
  private Car car;

  // 头部View
  private LinearLayout ll_top_back; // 返回
  private LinearLayout ll_top_sure; // 提交
  private TextView tv_top_title;
  private TextView tv_top_sure;
  private ImageView iv_top_back;

  private DBManager mgr;
  /**
   * Command text built by the 34, 2A, 2B, 3e and 29 branches of the set button, in the form
   * password, '#', a short tag, '*', the value, '#'.
   */
  private String  SMSContent = "";
  /**
   * Set in onDestroy and read by handler, so replies that arrive after the screen closes are
   * ignored.
   */
  Boolean IsDestroy = false;
  String BusID = "";
  String BusNo = "";
  String BusTel = "";
  String MasterTel = "";
  /**
   * Prefix of every SMSContent string.
   */
  String TerminalPwd = "";
 
  
  //终端的内容参数值 
  String Value_String = "";
  /**
   * Vehicle id from the '_BusID' extra, passed to both the read and the write request.
   */
  private String BusInfoStr;
  /**
   * Parameter code from the 'ParmType' extra, such as "51" or "2A"; it picks the branch in both
   * switches and is the parameter byte sent when reading.
   */
  private String ParmType;
  
  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  public void onDestroy() {
    IsDestroy = true;
    super.onDestroy();
  }

  /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bus_set_ty);

    // Created before the read request below, which calls show on it.
    loading = new LoadingDialog(this);

    appContext = (AppContext) getApplication();
    // Login info is loaded before getLoginInfo, so user is set before either request thread reads
    // it.
    appContext.initLoginInfo();
    user = appContext.getLoginInfo();

    // 获取头部控件
    this.ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
    this.ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
    this.tv_top_title = (TextView) findViewById(R.id.tv_top_title);
    this.tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
    this.iv_top_back = (ImageView) findViewById(R.id.iv_top_back);

    // The header shows only a back icon; submitting is done by the body button, so the header
    // submit text is blanked and hidden.
    this.iv_top_back.setVisibility(View.VISIBLE);
    this.tv_top_title.setText(R.string.More_qichepailiang);
    this.tv_top_sure.setText("");
    this.tv_top_sure.setVisibility(View.GONE);
    // 获取intent传参数
    Bundle bundle = this.getIntent().getExtras();
    // The terminal is asked for its current value only when extras exist; the 'value' extra
    // pre-fills the box until a reply of the expected form replaces it.
    if (bundle != null) {
    	BusInfoStr = bundle.getString("_BusID");
    	Value_String = bundle.getString("value");
    	ParmType = bundle.getString("ParmType");
    	// 请求接口
    		ViewTerminalParmByMobile(BusInfoStr, ParmType);
      
    }

    // Only the back area gets this listener; it finishes the activity.
    ButtonListener buttonListener = new ButtonListener();
    // 设置一个监听器
    ll_top_back.setOnClickListener(buttonListener);
    Log.i("设置（里程、排量、电话号码…）", ParmType + "");
    
    // Each case sets the title, the two labels and the edit box's start value, keyboard type and
    // maximum length for one parameter code. Codes with no case here, including "3e" and "29",
    // leave the box as the layout defines it. Any exception inside a case is caught and dropped,
    // so the screen still opens.
    switch (ParmType)
    {
	    case "51":
	        try { 
	   		tv_top_title.setText(R.string.More_qichezonglicheng);
	   		((TextView)findViewById(R.id.busset_ty_textView_1)).setText(getString(R.string.More_qichezonglicheng));
	   		((TextView)findViewById(R.id.busset_ty_textView_2)).setText(getString(R.string.SetMileage_Readme));
	   		
	   		// Total mileage is pre-filled as a whole number, 0 when the extra fails
	   		// Common.isInteger. Up to 10 digits may be typed, e.g. 9999999999, which the set
	   		// button then rejects as above 4294967295.
	   		long _value = 0;
	   		 if(Common.isInteger(Value_String)) _value = Long.valueOf(Value_String);
	   		
	   		NewEditText = (EditText)findViewById(R.id.busset_ty_editText);
			NewEditText.setText(String.valueOf(_value));
			
			NewEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
			 InputFilter[] filters = {new InputFilter.LengthFilter(10)};
			 NewEditText.setFilters(filters); 
	   		
	        }
			catch(Exception e)
			{
				
			}
	        break;
	    case "53":
	        try { 
	   		tv_top_title.setText(R.string.More_qichepailiang);
	   		((TextView)findViewById(R.id.busset_ty_textView_1)).setText(getString(R.string.More_qichepailiang));
	   		((TextView)findViewById(R.id.busset_ty_textView_2)).setText(getString(R.string.SetPL_Readme));
	   		
	   		// Displacement arrives as an integer in tenths: "16" becomes 16 * 0.1 and goes through
	   		// CommonUtil.doubleKeepOnePoint before display. The set button later sends the typed
	   		// decimal itself.
	   		double _value = 0;
	   		 if(Common.isInteger(Value_String)) _value = CommonUtil.doubleKeepOnePoint(Integer.valueOf(Value_String) * 0.1);
	   		
	   		NewEditText = (EditText)findViewById(R.id.busset_ty_editText);
			NewEditText.setText(String.valueOf(_value));
			
			// Decimal keyboard with at most 4 characters, enough for the largest accepted value
			// 25.5.
			NewEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			 InputFilter[] filters = {new InputFilter.LengthFilter(4)};
			 NewEditText.setFilters(filters); 
	   		
	        }
			catch(Exception e)
			{
				
			}
	        break;
	    case "2A":
	        try { 
	   		tv_top_title.setText(R.string.More_zidongshefangyanshi);
	   		((TextView)findViewById(R.id.busset_ty_textView_1)).setText(getString(R.string.More_zidongshefangyanshi));
	   		((TextView)findViewById(R.id.busset_ty_textView_2)).setText("范围：10秒至1800秒\n输入的值必须是10的倍数");
	   		
	   		// Default of 60 seconds when the extra fails Common.isInteger; 4 characters cover the
	   		// upper limit of 1800 given in the help text.
	   		int _value = 60;
	   		 if(Common.isInteger(Value_String)) _value = Integer.valueOf(Value_String);
	   		
	   		NewEditText = (EditText)findViewById(R.id.busset_ty_editText);
	   		
			NewEditText.setText(String.valueOf(_value));
			NewEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
			 InputFilter[] filters = {new InputFilter.LengthFilter(4)};
			 NewEditText.setFilters(filters); 
	        }
			catch(Exception e)
			{
				
			}
	        break;
	    case "2B":
	        try { 
	   		tv_top_title.setText(R.string.More_feifakaimenyanshi);
	   		((TextView)findViewById(R.id.busset_ty_textView_1)).setText(getString(R.string.More_feifakaimenyanshi));
	   		((TextView)findViewById(R.id.busset_ty_textView_2)).setText("范围：10秒至1800秒\n输入的值必须是10的倍数");
	   		 
	   		// Same rules as "2A", but with a default of 30 seconds.
	   		int _value = 30;
	   		 if(Common.isInteger(Value_String)) _value = Integer.valueOf(Value_String);
	   		
	   		NewEditText = (EditText)findViewById(R.id.busset_ty_editText);
	   		
			NewEditText.setText(String.valueOf(_value));
			NewEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
			 InputFilter[] filters = {new InputFilter.LengthFilter(4)};
			 NewEditText.setFilters(filters); 
	        }
			catch(Exception e)
			{
				
			}
	        break;
	    case "34":
	        try { 
	   		tv_top_title.setText(R.string.More_oil_measure);
	   		((TextView)findViewById(R.id.busset_ty_textView_1)).setText(getString(R.string.More_oil_measure));
	   		((TextView)findViewById(R.id.busset_ty_textView_2)).setText(getString(R.string.setOilUnit));
	   		
	   		// Oil measurement unit: an integer shown on a decimal keyboard limited to 4
	   		// characters; the set button truncates the typed number to an int from 0 to 255.
	   		long _value = 0;
	   		 if(Common.isInteger(Value_String)) _value = Long.valueOf(Value_String);
	   		
	   		NewEditText = (EditText)findViewById(R.id.busset_ty_editText);
			NewEditText.setText(String.valueOf(_value));
			
			NewEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			
			 InputFilter[] filters = {new InputFilter.LengthFilter(4)};
			 NewEditText.setFilters(filters); 
			 
	        }
			catch(Exception e)
			{
				
			}
	        break;
	    case "4":
	        try{
	   		tv_top_title.setText(R.string.More_pyhaoma1);
	   		((TextView)findViewById(R.id.busset_ty_textView_1)).setText(getString(R.string.More_pyhaoma1));
	   		((TextView)findViewById(R.id.busset_ty_textView_2)).setText(getString(R.string.More_pyhaomashuru1)+"\n"+getString(R.string.ForExample_Number)+getString(R.string.shezhipyhmyi));
	   		
	   		// Phone number cases "4", "5" and "6" show the extra as text with a phone keyboard and
	   		// no length filter. If the extra is null, toString throws, and the catch leaves the
	   		// box unset.
	   		String _value = Value_String.toString();
	   		 
	   		NewEditText = (EditText)findViewById(R.id.busset_ty_editText);
			NewEditText.setText(_value);
			
			NewEditText.setInputType(InputType.TYPE_CLASS_PHONE);
			 
	       }
			catch(Exception e)
			{
				
			}          
	        break;
	    case "5":
	        try { 
	   		tv_top_title.setText(R.string.More_pyhaoma2);
	   		((TextView)findViewById(R.id.busset_ty_textView_1)).setText(getString(R.string.More_pyhaoma2));
	   		((TextView)findViewById(R.id.busset_ty_textView_2)).setText(getString(R.string.More_pyhaomashuru2)+"\n"+getString(R.string.ForExample_Number)+getString(R.string.shezhipyhmer));
	   		
	   		String _value = Value_String.toString();
	   		 
	   		NewEditText = (EditText)findViewById(R.id.busset_ty_editText);
			NewEditText.setText(_value);
			
			NewEditText.setInputType(InputType.TYPE_CLASS_PHONE);
			
	        }
			catch(Exception e)
			{
				
			}	        
	        break;
	    case "6":
	        try { 
	   		tv_top_title.setText(R.string.More_pyhaoma3);
	   		((TextView)findViewById(R.id.busset_ty_textView_1)).setText(getString(R.string.More_pyhaoma3));
	   		((TextView)findViewById(R.id.busset_ty_textView_2)).setText(getString(R.string.More_pyhaomashuru3)+"\n"+getString(R.string.ForExample_Number)+getString(R.string.shezhipyhmsan));
	   		
	   		String _value = Value_String.toString();
	   		 
	   		NewEditText = (EditText)findViewById(R.id.busset_ty_editText);
			NewEditText.setText(_value);
			
			NewEditText.setInputType(InputType.TYPE_CLASS_PHONE);
			 
	        }
			catch(Exception e)
			{
				
			}	    
	        break;
	    default:
	        break;
    }
    // Submit handler: the text is checked and sent according to ParmType. Most invalid input shows
    // a MessageBox and refocuses the box; a non-integer in the "51" case returns without a
    // message.
    Button btnSet = (Button) this
        .findViewById(R.id.busset_ty_Button);
    btnSet.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Looks the box up again rather than using the field, which only a matching setup case or
        // a read reply sets.
        EditText NewEditText = (EditText) findViewById(R.id.busset_ty_editText);

        String _Value_String = "";
        // Writing the trimmed text back makes the box show exactly what is checked, e.g. ' 120 '
        // becomes '120'.
        NewEditText.setText(NewEditText.getText().toString().trim());

        _Value_String = NewEditText.getText().toString();
        // Empty text stops here for every code, so the branches below always get at least one
        // character.
        if (_Value_String.equalsIgnoreCase(""))
        {
    	   new MessageBox().Show(BusSetActivity_ty.this, BusSetActivity_ty.this.getString(R.string.app_name), BusSetActivity_ty.this.getString(R.string.InputTheRelatedData), "" , BusSetActivity_ty.this.getString(R.string.ok));
           NewEditText.requestFocus();
            NewEditText.selectAll();
            return;
        }    
        
        
        // Inside a case, break and return both end the click, since nothing follows this switch.
        switch (ParmType)
        {
    	 	case "51":
    	 	     try{
    	             // A non-integer total mileage returns with no message.
    	             if (Common.isInteger(_Value_String) == false)
    	             {
    	                 return;
    	             }
    	             //51表示总里程    	       
    	              _value = _Value_String.toString();
    	             Log.i("BusSerActivity_ty","_value="+_value);
    	             if (_value.trim() == null || _value.equals(""))
    	             {
    	            	 new MessageBox().Show(BusSetActivity_ty.this, BusSetActivity_ty.this.getString(R.string.app_name), BusSetActivity_ty.this.getString(R.string.qichezonglicheng_not_null), "" , BusSetActivity_ty.this.getString(R.string.ok));
    	                 return;
    	             }
    	             // 4294967295 is the largest unsigned 32-bit value. Text too long for a long
    	             // makes Long.valueOf throw, and the empty catch drops it.
    	             if (Long.valueOf(_value) > 4294967295L)
    	             {
    	            	 new MessageBox().Show(BusSetActivity_ty.this, BusSetActivity_ty.this.getString(R.string.app_name), BusSetActivity_ty.this.getString(R.string.qichezonglicheng_not_over), "" , BusSetActivity_ty.this.getString(R.string.ok));
    	                 return;
    	             }
    	             // Writes code 51 with the integer text unchanged, e.g. '123456'.
    	             SetTerminalParmByMobile(BusInfoStr,"51" , _value);  
   	             } 
    	         	catch(Exception Localexception5)
    	         	{
    	         	}    	    	   		
   	             break;
        	case "53":
          	 	try{
   	                        // Accepted range is 0.1 to 25.5 inclusive, and non-numeric text throws
   	                        // into the empty catch. The value is rebuilt from the double, so '2'
   	                        // is sent as '2.0' and '1.6' as '1.6'.
   	                        Double _valueDouble = Double.valueOf(_Value_String.toString());
	         	                    if ((_valueDouble < 0.1) || (_valueDouble > 25.5))
	         	                    {
	                   	           new MessageBox().Show(BusSetActivity_ty.this, BusSetActivity_ty.this.getString(R.string.app_name), BusSetActivity_ty.this.getString(R.string.EnteredIncorrectly), "" , BusSetActivity_ty.this.getString(R.string.ok));
	                   		          NewEditText.requestFocus();
	                   		          NewEditText.selectAll();
	                   		          break;
	         	                    }
	         	                    //53表示修改汽车排量
	         	                    _value = "" + _valueDouble;
	         	                    SetTerminalParmByMobile(BusInfoStr,"53" , _value);
	         	                } 
	         	                catch(Exception e)
	         	                {
	         	                	
	         	                }
   	                        break;    	    	    
        	case "34":
      	        try
      	        {
      	          //34表示 设置油量测量单位
      	            int _value34 = (int)(Double.valueOf(_Value_String.toString()) * 1);
      	          // The typed number is truncated to an int before the range check, so '12.9'
      	          // becomes 12, and '-0.5' becomes 0 and passes.
      	          if ((_value34 < 0) || (_value34 > 255))
      	            {
      	              new MessageBox().Show(BusSetActivity_ty.this,
      	                  BusSetActivity_ty.this
      	                      .getString(R.string.app_name),
      	                  BusSetActivity_ty.this
      	                      .getString(R.string.EnteredIncorrectly),
      	                  "",
      	                  BusSetActivity_ty.this
      	                      .getString(R.string.ok));
      	              NewEditText.requestFocus();
      	              NewEditText.selectAll();
      	              break;
      	            }
      	          _value = String.valueOf(_value34);
      	          // The parameter cases 34, 2A, 2B, 3e and 29 only build SMSContent. They make no
      	          // request here.
      	          SMSContent = TerminalPwd + "#Lc*" + _value + "#";
      	        }
      	        catch (Exception localExceptionhhhh)
      	        {
      	        }
      	        break;
 	    case "2A":
  	        try{
  	             // Text rejected by Common.isInteger shows a message and ends the click before any
  	             // parse.
  	             if (Common.isInteger(_Value_String) == false)
  	             {
  	       		 new MessageBox().Show(BusSetActivity_ty.this, BusSetActivity_ty.this.getString(R.string.app_name), BusSetActivity_ty.this.getString(R.string.EnteredIncorrectly), "" , BusSetActivity_ty.this.getString(R.string.ok));
  	       		 NewEditText.requestFocus();
  	                 NewEditText.selectAll();
  	               return;
  	             }
  	           int _value2A = Integer.valueOf(_Value_String);
  	           // Seconds must be a multiple of 10 from 10 to 1800. The value is stored in tens of
  	           // seconds, so 300 becomes '30' and 1800 becomes '180'.
  	           if ((_value2A < 10) || (_value2A > 1800) || (_value2A % 10 !=0))
  	             {
  	               new MessageBox().Show( BusSetActivity_ty.this, BusSetActivity_ty.this.getString(R.string.app_name),
		                  BusSetActivity_ty.this.getString(R.string.EnteredIncorrectly), "", BusSetActivity_ty.this.getString(R.string.ok));
  	               NewEditText.requestFocus();
  	   	           NewEditText.selectAll();
  	               break;
  	            }
  	            _value = String.valueOf(_value2A / 10);
  	            SMSContent = TerminalPwd + "#AD*" + _value + "#";	                    
	                  
  	        } 
  	        catch(Exception e)
  	        {
  	        }
	        break;
 	    case "2B":
  	        try{
  	             if (Common.isInteger(_Value_String) == false)
  	             {
  	       		 new MessageBox().Show(BusSetActivity_ty.this, BusSetActivity_ty.this.getString(R.string.app_name), BusSetActivity_ty.this.getString(R.string.EnteredIncorrectly), "" , BusSetActivity_ty.this.getString(R.string.ok));
  	       		 NewEditText.requestFocus();
  	                 NewEditText.selectAll();
  	               return;
  	             }
  	           int _value2B = Integer.valueOf(_Value_String);
  	           // Same rule and scaling as "2A", but with the '#DD*' tag; for example, 60 seconds
  	           // gives '6'.
  	           if ((_value2B < 10) || (_value2B > 1800) || (_value2B % 10 !=0))
  	             {
  	               new MessageBox().Show( BusSetActivity_ty.this, BusSetActivity_ty.this.getString(R.string.app_name),
		                  BusSetActivity_ty.this.getString(R.string.EnteredIncorrectly), "", BusSetActivity_ty.this.getString(R.string.ok));
  	               NewEditText.requestFocus();
  	   	           NewEditText.selectAll();
  	               break;
  	            }
  	            _value = String.valueOf(_value2B / 10);
  	            SMSContent = TerminalPwd + "#DD*" + _value + "#";	                    
	                  
  	        } 
  	        catch(Exception e)
  	        {
  	        	
  	        }
	        break;
        case "4":
      	        try
      	        {
      	            // Phone numbers for codes 4, 5 and 6 must pass Common.isInteger; accepted text
      	            // is written unchanged under the same code.
      	            if (Common.isInteger(_Value_String) == false)
      	            {
      	    	 new MessageBox().Show(BusSetActivity_ty.this, BusSetActivity_ty.this.getString(R.string.app_name), BusSetActivity_ty.this.getString(R.string.EnteredIncorrectly), "" , BusSetActivity_ty.this.getString(R.string.ok));
        	 NewEditText.requestFocus();
                 NewEditText.selectAll();
      	              break;
      	            }
      	          _value = _Value_String.toString();
					SetTerminalParmByMobile(BusInfoStr,"4" , _value);
      	        }
      	        catch (Exception localExceptionnfvde)
      	        {
      	        }
              break;        
        case "5":
      	        try
      	        {
      	            // Same check and write as code "4", here for parameter 5.
      	            if (Common.isInteger(_Value_String) == false)
      	            {
      	    	 new MessageBox().Show(BusSetActivity_ty.this, BusSetActivity_ty.this.getString(R.string.app_name), BusSetActivity_ty.this.getString(R.string.EnteredIncorrectly), "" , BusSetActivity_ty.this.getString(R.string.ok));
        	 NewEditText.requestFocus();
                 NewEditText.selectAll();
      	              break;
      	            }
      	          _value = _Value_String.toString();
					SetTerminalParmByMobile(BusInfoStr,"5" , _value);
      	                	            
      	        }
      	        catch (Exception localExceptionnfvde)
      	        {
      	        }
              break;        	          	   
        case "6":
      	        try
      	        {
      	            // Same check and write as code "4", here for parameter 6.
      	            if (Common.isInteger(_Value_String) == false)
      	            {
      	    	 new MessageBox().Show(BusSetActivity_ty.this, BusSetActivity_ty.this.getString(R.string.app_name), BusSetActivity_ty.this.getString(R.string.EnteredIncorrectly), "" , BusSetActivity_ty.this.getString(R.string.ok));
        	 NewEditText.requestFocus();
                 NewEditText.selectAll();
      	              break;
      	            }
      	          _value = _Value_String.toString();
					SetTerminalParmByMobile(BusInfoStr,"6" , _value);
      	        }
      	        catch (Exception localExceptionnfvde)
      	        {
      	        }
              break;        	          	   
        case "3e":
			try
			{
			    // Non-integer text is ignored here without a message. Valid text gets the '#H*'
			    // tag, and its ASCII bytes are copied into a local list ending with a zero byte.
			    if(Common.isInteger(_Value_String))
			    {
					_value = _Value_String.toString();
					SMSContent = TerminalPwd + "#H*" + _value + "#";
					List<Byte> _list = new ArrayList<Byte>();
					byte[] _bytes = _value.getBytes("ASCII");
					int length = _bytes.length;
					for (int i = 0; i < length; i++) {
						 byte NewByte = _bytes[i];
						 _list.add(NewByte);
					}
					_list.add((byte) 0);						
			    }
			}
			catch (Exception localException3)
			{
			}

            break;        
 	    case "29":
		         try
			{
				if (Common.isInteger(_Value_String) == false)
				{
					new MessageBox().Show(BusSetActivity_ty.this, BusSetActivity_ty.this.getString(R.string.app_name),
							BusSetActivity_ty.this.getString(R.string.EnteredIncorrectly), "",
							BusSetActivity_ty.this.getString(R.string.ok));
					NewEditText.requestFocus();
					NewEditText.selectAll();
					break;
				}
				int _value29 = Integer.valueOf(_Value_String);
				// Accepted values are 0 to 240 plus the single value 255, so 241 or 254 are
				// rejected.
				if ((_value29 < 0) || ((_value29 > 240) && (_value29 != 255)))
				{
					new MessageBox().Show(BusSetActivity_ty.this, BusSetActivity_ty.this.getString(R.string.app_name),
							BusSetActivity_ty.this.getString(R.string.EnteredIncorrectly), "",
							BusSetActivity_ty.this.getString(R.string.ok));
					NewEditText.requestFocus();
					NewEditText.selectAll();
					break;
				}
				_value = String.valueOf(_value29);
				SMSContent = TerminalPwd + "#TP*" + _value + "#";
			}
			catch (Exception localException2)
			{
			}         
 	    	break;
        default:
            break;
        }

      }
    });

  }
  


  /** 监听器* */
  private class ButtonListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      Intent intent = new Intent();
      Bundle data = new Bundle();

      // Only the back area is routed here; any other view id does nothing.
      switch (v.getId()) {
      case R.id.ll_top_back:
        BusSetActivity_ty.this.finish();
        break;
        
      default:
        break;
      }
    }
  }

  
  /**
   * Edit box reference shared by the setup cases in onCreate and by handler, which finds it again
   * before writing a read reply.
   */
  private EditText NewEditText = null;
  /**
   * Last checked value text, shared across the set-button branches; the write request or
   * SMSContent carries it.
   */
  private String _value;
  /**
   * Created during construction on the main thread, so handleMessage runs there even though the
   * requests send from worker threads.
   */
  final Handler handler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      // After onDestroy, replies are dropped without touching the dialog or the views.
      if (IsDestroy)
        return;
      // Each delivered reply closes the dialog. This includes -1 from an AppException, which has
      // no branch below and so shows nothing else.
      if (loading != null)
        loading.dismiss();
      // 7 is a successful read, and its server message is toasted. If the result contains 'OK' and
      // splits on '|' into exactly four fields, the fourth goes into the edit box, e.g.
      // 'a|b|OK|60' fills in 60.
      if (msg.what ==7) {
        BaseCB base = (BaseCB) msg.obj;
        if (base.getCode() == 200) {
        	ToastUtil.showToast(getBaseContext(), base.getMsg());
            String result = base.getResult().toString();
            
            if (result.contains("OK"))
            {
            	String[] strs = result.split("\\|");
	           	 if (strs.length == 4)
	           	 {
	           		 NewEditText = (EditText)findViewById(R.id.busset_ty_editText);
					       NewEditText.setText(strs[3]);
	           	 }
           }
        }
      }
	        else if(msg.what ==6)
	        {
	            // 6 is a failed read; only its message is shown, and the box keeps its pre-filled
	            // value.
	            BaseCB base = (BaseCB) msg.obj;
	          	 ToastUtil.showToast(getBaseContext(), base.getMsg());
	        }
	        else if (msg.what ==5)
	        {
	            // 5 is a successful write, and its message is toasted.
	            BaseCB base = (BaseCB) msg.obj;
	              if (base.getCode() == 200) {
	            	   ToastUtil.showToast(getBaseContext(), base.getMsg());                
	                }
	        }
	        else if(msg.what ==4)
	        {
	            // 4 is a failed write, reported through its message.
	            BaseCB base = (BaseCB) msg.obj;
	          	 ToastUtil.showToast(getBaseContext(), base.getMsg());
	        }
    }
  };

  /**
   * Reads one parameter of a vehicle terminal off the main thread. loading must already exist
   * before the call. The reply reaches handler as 7 when the code is 200, as 6 for any other code,
   * and as -1 carrying the exception on AppException.
   */
  public void ViewTerminalParmByMobile(final String _BusID,final String ParmByte) {
    loading.setLoadText("正在加载");
    loading.show();
    new Thread() {
      @Override
      public void run() {
        Message msg = new Message();
        try {
          BaseCB base = ApiUserCenter.ViewTerminalParmByMobile(
              appContext, user.getMemberGuid(),
              user.getToken(), _BusID, ParmByte);
          if (base.getCode() == 200)
		  {
			  msg.what = 7;
			  msg.obj = base;
		   }
		  else
		  {
			   msg.what = 6;
			   msg.obj = base;
		  }

        } catch (AppException e) {
          e.printStackTrace();
          msg.what = -1;
          msg.obj = e;
        }
        // Sent after both the normal and the AppException paths, so handler can close the dialog.
        handler.sendMessage(msg);
      }
    }.start();
  }
  
  /**
   * Writes one parameter with its text value, using the same threading and reply pattern as the
   * read: 5 for code 200, 4 for other codes and -1 for AppException.
   */
  public void SetTerminalParmByMobile(final String _BusID,final String ParmByte,final String ParmContent) {
	    // Shown before the thread starts; handler closes it when the reply arrives.
	    loading.setLoadText("正在提交");
	    loading.show();				
	    new Thread() {
	      @Override
	      public void run() {
	        Message msg = new Message();
	        try {
	          BaseCB base = ApiUserCenter.SetTerminalParmByMobile(
	            appContext, user.getMemberGuid(),user.getToken(), _BusID, ParmByte, ParmContent);
		   
	          if (base.getCode() == 200)
			  {
				  msg.what = 5;
				  msg.obj = base;
			   }
		  else
		  {
			   msg.what = 4;
			   msg.obj = base;
		  }	        

	        } catch (AppException e) {
	          e.printStackTrace();
	          msg.what = -1;
	          msg.obj = e;
	        }
	        handler.sendMessage(msg);
	      }
	    }.start();
	  }  

}
