package com.example.pinglundi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.example.view.ViewCircle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The handler below assumes laySec, selAcco, selPayment, edtAgent and secView are already bound;
 * while any is still null, a tick ends in the catch block.
 */
public class GusetActivity extends Activity {

	private static final String TAG = "GusetActivity";

	private GusetReceiver receiver = new GusetReceiver();
	private JSONObject jsnTask = new JSONObject();
	private JSONObject jsnTabaInfo = new JSONObject();
	private JSONArray jsnTabaUser = new JSONArray();
	private Map<String, JSONObject> mapFile = new HashMap<String, JSONObject>();
	private Map<Integer, String> mapSele = new HashMap<Integer, String>();
	
	private Button btnBaobei = null;
	private Button btnDetail = null;
	private int nSeleIndex = 1;
	
	private LinearLayout mLayBaobei = null;
	private LinearLayout mLayOne = null;
	private ImageView imgOneImage = null;
	private TextView txtOneTips = null;
	private EditText edtOneBabeName = null;
	private EditText edtOneViewPrice = null;
	private EditText edtOneBabeSize = null;
	private EditText edtOneBidPrice = null;
	private LinearLayout mLayTwo = null;
	private ImageView imgTwoImage = null;
	private TextView txtTwoTips = null;
	private EditText edtTwoBabeName = null;
	private EditText edtTwoViewPrice = null;
	private EditText edtTwoBabeSize = null;
	private EditText edtTwoBidPrice = null;
	private LinearLayout mLayThree = null;
	private ImageView imgThreeImage = null;
	private TextView txtThreeTips = null;
	private EditText edtThreeBabeName = null;
	private EditText edtThreeViewPrice = null;
	private EditText edtThreeBabeSize = null;
	private EditText edtThreeBidPrice = null;
	
	private EditText edtShopName = null;
	private EditText edtWorlds = null;
	private TextView txtWorlds = null;
	private Button btnCopyWorlds = null;
	private EditText edtSort = null;
	private EditText edtSection = null;
	private EditText edtArea = null;
	private EditText edtDescr = null;
	
	private LinearLayout mLayDetail = null;
	private List<String> lsAcco = new ArrayList<String>();
	private ArrayAdapter<String> adapter = null;
	private LinearLayout laySec = null;
	private ViewCircle secView = null;
	private Spinner selAcco = null;
	private Button btnAdd = null;
	private EditText edtPrice = null;
	private Button btnVip = null;
	private EditText edtPostage = null;
	private EditText edtBidAll = null;
	private EditText edtTimeSlot = null;
	private EditText edtEndTime = null;
	private EditText edtLevel = null;
	private EditText edtPraise = null;
	private EditText edtSex = null;
	private EditText edtAge = null;
	private ArrayAdapter<String> adpPamyent = null;
	private Spinner selPayment = null;
	private EditText edtAgent = null;
	private TextView txtDdTips = null;
	private TextView txtWaitTips = null;
	
	private LinearLayout layStepOne = null;
	private TextView txtStepOne = null;
	private LinearLayout layPath111 = null;
	private EditText edtPath111 = null;
	private Button btnPath111 = null;
	private LinearLayout layPath112 = null;
	private EditText edtPath112 = null;
	private Button btnPath112 = null;
	private LinearLayout layPath113 = null;
	private EditText edtPath113 = null;
	private Button btnPath113 = null;
	
	private LinearLayout layStepTwo = null;
	private LinearLayout layPath121 = null;
	private EditText edtPath121 = null;
	private Button btnPath121 = null;
	private LinearLayout layPath122 = null;
	private EditText edtPath122 = null;
	private Button btnPath122 = null;
	private LinearLayout layPath123 = null;
	private EditText edtPath123 = null;
	private Button btnPath123 = null;
	private LinearLayout layPath124 = null;
	private EditText edtPath124 = null;
	private Button btnPath124 = null;
	private LinearLayout layPath125 = null;
	private EditText edtPath125 = null;
	private Button btnPath125 = null;
	private LinearLayout layPath126 = null;
	private EditText edtPath126 = null;
	private Button btnPath126 = null;
	private LinearLayout layPath127 = null;
	private EditText edtPath127 = null;
	private Button btnPath127 = null;
	private LinearLayout layPath128 = null;
	private EditText edtPath128 = null;
	private Button btnPath128 = null;
	private LinearLayout layPath129 = null;
	private EditText edtPath129 = null;
	private Button btnPath129 = null;
	
	private LinearLayout layStepThree = null;
	private LinearLayout layPath131 = null;
	private EditText edtPath131 = null;
	private Button btnPath131 = null;
	private LinearLayout layPath132 = null;
	private EditText edtPath132 = null;
	private Button btnPath132 = null;
	
	private LinearLayout layBidValue = null;
	private EditText edtBidValue = null;

	private Button btnCancel = null;
	private Button btnCommit = null;
	private TextView txtProg = null;
	
	private Bitmap bmpBaobei = null;
	private String strImagePath111 = "";
	private String strImagePath112 = "";
	private String strImagePath113 = "";
	private String strImagePath121 = "";
	private String strImagePath122 = "";
	private String strImagePath123 = "";
	private String strImagePath124 = "";
	private String strImagePath125 = "";
	private String strImagePath126 = "";
	private String strImagePath127 = "";
	private String strImagePath128 = "";
	private String strImagePath129 = "";
	private String strImagePath131 = "";
	private String strImagePath132 = "";
	private String strCodePath = "";
	
	private int nTbPlatform = 0;
	private int nTbTerminal = 0;
	private int nTbLevel = 0;
	private int nTbPraise = 0;
	private int nTbSex = 0;
	private int nTbDevice = 0;
	private int nTbUserIp = 0;
	private int nTbProve = 0;
	private int nTbSign = 0;
	private int nTbTalk = 0;
	private int nTbLoveBaobei = 0;
	private int nTbAddBaobei = 0;
	private int nTbAddShop = 0;
	private int nTbAddCart = 0;
	private int nTbAge = 0;
	private int nTbAgeMin = 0;
	private int nTbAgeMax = 0;
	private int nTbWater = 0;
	private int nTbPostage = 0;
	private int nTbBackType = 0;
	private int nTbLimitArea = 0;
	private int nTbAgentId = 0;
	
	private String strBabeOnePath = "";
	private String strBabeTwoPath = "";
	private String strBabeThreePath = "";
	private String strTabaAcco = "";
	private Double dTabaPrice = 0.0;
	private int nSeleTabaId = 0;
	private int nFileIndex = 0;
	private int nCheckIndex = 0;
	private boolean bTabaApply = false;
	private boolean bCheckApply = false;
	
	// 秒数60*60
	private int nSecond = 3600;
	private int nVoteMax = 8;
	private float fTabaRate = (float)0.6;
	
	private Timer tmTimer = null;
	private TimerTask tmTask = null;

	// Countdown handler: arg1 holds the remaining seconds
	private Handler hdTask = new Handler() {
        public void handleMessage(Message msg) {
	        switch (msg.what) {
	        case 10011:
	        	try {
	        		// Zero or below means time is up: the timer stops, the form is handed back,
	        		// and the service is sent an applyTbVote query with APPLY set to 0.
	        		if(msg.arg1 <= 0) {
	        			// 处理定时器
	        			if(tmTimer != null) {
	            			// Cancelling stops further ticks, and nulling lets any tick with arg1
	            			// at or below 0 that is already queued skip a second cancel, though it
	            			// still starts the service again.
	            			tmTimer.cancel();
	            			tmTimer = null;
	            		}
	        			laySec.setVisibility(View.GONE);
	        			selAcco.setEnabled(true);
	        			selPayment.setEnabled(true);
	        			enableButton(false);
	        			
	        			Intent intService = new Intent(GusetActivity.this, MainService.class);
	    				intService.putExtra("STARTCLASS", "com.example.pinglundi.GusetActivity");
	    				intService.putExtra("STARTQUERY",  "applyTbVote");
	    				// getInt throws if taskid or tasktype is missing or not numeric; the UI
	    				// has already been reset by then, but the service is not started and the
	    				// label keeps its last value.
	    				intService.putExtra("TABAID", jsnTask.getInt("taskid"));
	    				intService.putExtra("TABATYPE", jsnTask.getInt("tasktype"));
	    				intService.putExtra("TABAACCO", strTabaAcco);
	    				intService.putExtra("APPLY", 0);
	    				// This is the spinner's position index, not its text, and is -1 when
	    				// nothing is selected.
	    				intService.putExtra("PAYMENT", selPayment.getSelectedItemPosition());
	    				intService.putExtra("AGENT", edtAgent.getText().toString().trim());
	    				startService(intService);
	        		}
					// The expiry branch does not return, so this runs on the last tick too; 125
					// seconds shows as 2 minutes 05 seconds and 0 as 0 minutes 00 seconds.
					String strValue = String.format("%d%s%02d%s", msg.arg1 / 60, 
						getResources().getString(R.string.unit_min), msg.arg1 % 60, 
						getResources().getString(R.string.unit_sec));
					secView.setValue(strValue);
				} catch (Exception e) {
					e.printStackTrace();
				}
	        	break;
	        }
        }
	};
}
