/*
 * A search bar built from an inflated layout: a keyword field, a clear icon, and a text button
 * labelled cancel or search depending on whether the field holds non-blank text. As the user
 * types, a TextWatcher updates the icon and the label. The keyboard's search action, or the button
 * when there is text, calls ClickSearchListener. The button with blank text closes the keyboard
 * and calls CancelSearchListener. Both listeners receive the keyword URL-encoded as UTF-8. Making
 * the view visible focuses the field and opens the keyboard.
 */
package com.prirerix.home.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.utils.PregHomeTools;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchCommonView extends FrameLayout implements View.OnClickListener {
	private ClickSearchListener clickSearchListener;
	private CancelSearchListener cancelSearchListener;
	private EditText etSearchKeyWord;
	private ImageView ivSearchClear;
	private TextView tvSearchCancle;
	private FrameLayout flSearcParent;
	private Context context;

	public SearchCommonView(Context context) {
		super(context);
		init(context);
	}
	
	public SearchCommonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public SearchCommonView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	
	/**
	 * context must be stored before initView inflates with it, and the views must exist before
	 * initListener attaches to them.
	 */
	private void init(Context context){
		this.context = context;
		initView();
		initListener();
	}

	private void initListener() {
		ivSearchClear.setOnClickListener(this);
		tvSearchCancle.setOnClickListener(this);
		initEditListener();
	}

	public void setEditTextHint(String hint){
		if(!PregHomeTools.isEmpty(hint))
		etSearchKeyWord.setHint("把 \""+hint+"\"换成?");
	}
	
	public void setClickSearchListener(ClickSearchListener clickSearchListener) {
		this.clickSearchListener = clickSearchListener;
	}
	
	public void setCancelSearchListener(CancelSearchListener cancelSearchListener) {
		this.cancelSearchListener = cancelSearchListener;
	}

	private void initEditListener() {
		etSearchKeyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							if (clickSearchListener != null) {
								clickSearch();
							}
							// The search action is consumed even when no listener is set, so the
							// keyboard takes no default action.
							return true;
						}
						return false;
					}
				});
		etSearchKeyWord.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Whitespace-only text counts as empty: it hides the clear icon and labels the
				// button 取消 (cancel); any other text shows the icon and labels it 搜索 (search).
				if(TextUtils.isEmpty(s.toString().trim())){
					ivSearchClear.setVisibility(View.GONE);
					tvSearchCancle.setText("取消");
				}else{
					ivSearchClear.setVisibility(View.VISIBLE);
					tvSearchCancle.setText("搜索");
				}
			} 
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	private void initView() {
		View view = View.inflate(context, R.layout.pp_fetus_search_common, null);
		// The findViewById calls below find the views inside the inflated child only because it
		// has already been added.
		addView(view);
		etSearchKeyWord = (EditText) findViewById(R.id.et_search_keyword);
		ivSearchClear = (ImageView) findViewById(R.id.iv_search_clear);
		tvSearchCancle = (TextView) findViewById(R.id.tv_search_cancel);
		flSearcParent = (FrameLayout) findViewById(R.id.fl_search_parent);
		// The default green is applied to both this view and the inner frame.
		resetBackgroundColor(getResources().getColor(R.color.text_color_green));
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if(visibility == VISIBLE){
			etSearchKeyWord.requestFocus();
			Tools.openKeybord(etSearchKeyWord, context);
		}
	}

	public void resetBackgroundColor(int color){
		setBackgroundColor(color);
		flSearcParent.setBackgroundColor(color);
	}

	private void clickSearch() {
		try {
			// Encoding turns spaces into '+' and non-ASCII characters into %XX byte sequences; if
			// UTF-8 is unsupported, the raw text is sent instead.
			clickSearchListener.onClickSearch(URLEncoder.encode(etSearchKeyWord.getText().toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			clickSearchListener.onClickSearch(etSearchKeyWord.getText().toString());
		}
	}

	@Override
	public void onClick(View v) {
		if(v == ivSearchClear){
			// Clearing the text fires onTextChanged, which hides the icon and resets the label to
			// cancel.
			etSearchKeyWord.getEditableText().clear();
		}else if(v == tvSearchCancle){
			// This uses the same blank test as the label, so the button does what its label says.
			if (PregHomeTools.isEmpty(etSearchKeyWord.getText().toString().trim())){
				if(cancelSearchListener != null){
					Tools.closeKeybord(etSearchKeyWord, context);
					try {
						// The untrimmed text is passed, so whitespace typed before cancelling
						// reaches the listener encoded.
						cancelSearchListener.onClickCancel(URLEncoder.encode(etSearchKeyWord.getText().toString(), "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						cancelSearchListener.onClickCancel(etSearchKeyWord.getText().toString());
					}
				}
			}else{
				if(clickSearchListener != null){
					clickSearch();
				}
			}
		}
	}
	
	public interface ClickSearchListener{
		public void onClickSearch(String keyWord);
	}

	public interface CancelSearchListener{
		public void onClickCancel(String keyWord);
	}
}
