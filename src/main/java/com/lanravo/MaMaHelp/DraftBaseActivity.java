/*
 * Base activity for post-editing screens that keeps the text being written as a local draft in a
 * content provider, keyed by the logged-in uid. A draft arrives either through the "draftBean"
 * intent extra or is created empty, and each text change from a TextChangeListner copies the text
 * into mDraftBean and writes it straight to the provider. On back, a DraftController popup asks
 * the user; its dismiss action code decides whether the draft is saved or deleted before the
 * activity finishes. mDraftId links the bean to its provider row: saveDraft uses it to pick update
 * or insert, and deleteDraft clears it.
 */
package com.lanravo.MaMaHelp;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanravo.MaMaHelp.controller.DraftController;
import com.lanravo.db.DBConstantInfo;
import com.lanravo.domain.DraftBean;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.widget.EmojiUtils;

import java.io.File;

/**
 *@description 发帖草稿基类
 */
public abstract class DraftBaseActivity extends BaseActivity {
	/**话题编辑草稿框对象*/
    private DraftController mDraftController;
    /**本地草稿唯一标识*/
    private String mDraftId;
    /**草稿列表对象*/
    protected DraftBean mDraftBean = new DraftBean();
    /**草稿类型,默认为发帖的草稿*/
    protected String mDraftType = "draft_type_new_topic";
    /**该Activity是否执行onResume方法的标识*/
    protected boolean isOnResume = false;

    /**
     * 从草稿箱传过来的草稿
     * */
    protected void intentDraftBean() {
    	// An incoming draft brings its own id and type, so later saves update that row instead of
    	// inserting a new one.
    	Intent intent = getIntent();
    	if (intent.getSerializableExtra("draftBean") != null) {
    		mDraftBean = (DraftBean) intent.getSerializableExtra("draftBean");
    		if (mDraftBean != null) {
    			mDraftId = mDraftBean.id;
    			mDraftType = mDraftBean.type;
    		}
    	}else {
    		// A new draft keeps the default new-topic type and gets a topic type from the concrete
    		// subclass.
    		mDraftBean.type = mDraftType;//发新帖新建的草稿
    		setTopicType();
    	}
    }
    
    /**
     * 根据当前页面设置帖子类型
     */
    private void setTopicType() {
        // Matches the exact runtime class, so each of the three listed subclasses gets its own
        // topictype code and any other class, including a further subclass of them, gets "0".
        String cls_name= getClass().getName();
        if(cls_name.equals(SendTopicTaobaoActivity.class.getName())){//淘贝
        	mDraftBean.topictype="1";
        }else if(cls_name.equals(SendTopicExpertActivity.class.getName())){//专家
        	mDraftBean.topictype="15";
        }else if(cls_name.equals(SendTopicLotusActivity.class.getName())){//莲藕
        	mDraftBean.topictype="20";
        }else{
            mDraftBean.topictype="0";
        }
    }

    //返回键业务处理方法
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Starts true, so the back key is reported as consumed when the open popup is only
    	// dismissed.
    	boolean is_super = true;
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		//没有编辑草稿可保存时直接退出草稿箱的编辑窗口
    		if (TextUtils.isEmpty(mDraftBean.title) && TextUtils.isEmpty(mDraftBean.content)) {
    			// Nothing typed means no draft to keep, so the default back handling runs.
    			is_super = super.onKeyDown(keyCode, event);
    		}else {//处理草稿
    			/*
    			 * 存在草稿保存窗口时，直接消掉保存窗口
    			 * 否则弹出保存草稿窗口 */
    			if (mDraftController != null && mDraftController.isShowing()) {
    				mDraftController.dismissPopWindow();
    			}else {
    				// If no dialog was shown, the default back handling runs instead.
    				boolean is_show = showSaveDraftDiglog();
    				if (!is_show) {
    					is_super = super.onKeyDown(keyCode, event);
    				}
    			}
    		}
    	}else {
    		is_super = super.onKeyDown(keyCode, event);
    	}
    	return is_super;
    }
    
    /***
     * 保存或者不保存草稿框
     */
	protected boolean showSaveDraftDiglog() {
		boolean result = false;
		try {
			// A loaded draft counts even when its title and content are empty, so the user is
			// still asked.
			if (!TextUtils.isEmpty(mDraftId) //编辑草稿
					|| !TextUtils.isEmpty(mDraftBean.title) || !TextUtils.isEmpty(mDraftBean.content)//编辑话题
							) {
								
			    Tools.hideInputBoard(this);
				if (mDraftController == null) {
					// Created once and reused, which also means the dismiss listener below is
					// registered only once.
					mDraftController = new DraftController(this, findViewById(R.id.back_button));
					
					if (getIntent().getSerializableExtra("draftBean") != null) {//从草稿箱链接进来的
						mDraftController.isFromDraftList=true;
						
						// Returns false without showing the popup when an unchanged draft came
						// from the draft list. The controller stays assigned, so a later call
						// takes the else branch and shows it.
						if (!mDraftBean.isDraftChange)
							return result;
					}
					
					mDraftController.show();
					mDraftController.mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
						
						@Override
						public void onDismiss() {
							// The action code is read when the popup closes: 10 saves the draft,
							// finishes and broadcasts a close action; 11 deletes it and finishes;
							// any other code just closes the popup.
							switch (mDraftController.actionCode) {
							case 10://保存草稿
								saveDraft();
								
								finish();
								
								Intent intent=new Intent("close_send_topic_activity_action");
								sendBroadcast(intent);
								break;
							case 11://不保存草稿
								deleteDraft();
								finish();
								
								break;
							default:
								break;
							}
						}
					});
					
				}else {
					mDraftController.show();
				}
				// Set only after the popup is shown; an exception leaves false, so onKeyDown falls
				// back to default handling.
				result= true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 存草稿
	 */
	private void saveDraft() {
			try {
			
			ContentValues values = new ContentValues();
			// Without a logged-in uid nothing is written.
			String uid = Login.getUid(getApplicationContext());
			if (!TextUtils.isEmpty(uid)) {
				values.put("uid", uid);
				values.put("title", mDraftBean.title);
				values.put("content", mDraftBean.content);
				values.put("image", mDraftBean.image);
				values.put("isprivate", mDraftBean.isprivate);
				if (!StringUtils.isEmpty(mDraftBean.tags_text)) {
					// The tag column is left out of the values when there are no tags, so an
					// update keeps the stored value.
					values.put("choicetagid", mDraftBean.tags_text);
				}
				
				 
				values.put("type", mDraftType);
				values.put("time",System.currentTimeMillis()+ "");
				
				values.put("bid", mDraftBean.bid);
				values.put("bangname", mDraftBean.bangtitle);
				values.put("bangtype", mDraftBean.bangtype);
				values.put("tid", mDraftBean.tid);
				values.put("topictype",mDraftBean.topictype);// 话题类型
				values.put("topictitle", mDraftBean.topictitle);// 话题标题
				values.put("topicimg", mDraftBean.topicimg); // 话题图片
				values.put("bbtype", mDraftBean.bbtype);// 宝宝生日、怀孕周期
				values.put("bbbirthday", mDraftBean.bbbirthday);// 宝宝生日、怀孕周期
				
				values.put("expert_uid", mDraftBean.expert_uid);
				values.put("expert_face", mDraftBean.expert_face);
				
	
				values.put("coin", mDraftBean.coin);
				
				values.put("ptype", mDraftBean.ptype);
				values.put("product_id", mDraftBean.product_id);
				values.put("product_pic", mDraftBean.product_pic);
				values.put("product_name", mDraftBean.product_name);
				values.put("product_price", mDraftBean.product_price);
				
				/**回复帖子评论*/
				if("draft_type_reply_comment".equals(mDraftType)){
				    // Reply target fields are stored only for reply-comment drafts.
				    values.put("reply_who_id", mDraftBean.reply_who_id);
	                values.put("reply_who", mDraftBean.reply_who);
	                values.put("reply_who_content", mDraftBean.reply_who_content);
	            }
				
				
				
				boolean isNotHave = true;
				
				ContentResolver contentResolver = getContentResolver();
				// Index 1 of this projection is the id column, which the loop below reads.
				Cursor cursor = contentResolver.query(DBConstantInfo.uri, new String[]{"title", "id", "bid" ,"tid","image"}, "id>0 and uid="+ Login.getUid(getApplicationContext()), null, null);
				
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						String id_ = cursor.getString(1);
						// A null mDraftId never matches, so a new draft falls through to the
						// insert.
						if (id_ != null && id_.equals(mDraftId)) {
							// 根据编辑ID 去更新数据库
						 	int update = contentResolver.update(DBConstantInfo.uri, values, "id='"+id_+"' and uid="+uid, null);
						 	 if (update > 0) {
						 		isNotHave =  false;
				
						 			break;
						 		 
							 }
							 
						}
					} while (cursor.moveToNext());
				}
				
				cursor.close();
				
				// Insert only when no row was updated, e.g. mDraftId "7" with no row 7 for this
				// uid inserts a fresh row.
				if (isNotHave) {//没草稿ID则新插入一条
					contentResolver.insert(DBConstantInfo.uri, values);
					putNewDraftId();
				}
	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 存完草稿后，得到最新插入的草稿ID值
	 */
	private void putNewDraftId() {
		try {
			ContentResolver contentResolver = getContentResolver();
			Cursor cursor_new = contentResolver.query(DBConstantInfo.uri, new String[]{"id"}," uid="+ Login.getUid(getApplicationContext()), null, null);
			if (cursor_new.getCount() > 0) {
				// No sort order is given, so the id of the last row the query returns is taken as
				// the new draft's id; moveToNext after the last row ends the loop after one pass.
				cursor_new.moveToLast();
				do {
					String id_ = cursor_new.getString(0);
					
					mDraftBean.id = id_;
					mDraftId = id_;// 草稿ID
				} while (cursor_new.moveToNext());
			}
			
			cursor_new.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/***
	 * 删除草稿
	 */
	protected void deleteDraft() {
		try {
			// The row is deleted only if it is found among this uid's drafts; the image file is
			// removed either way once an id is set.
			if (!TextUtils.isEmpty(mDraftId)) {
				ContentResolver contentResolver = getContentResolver();
			    Cursor cursor = contentResolver.query(DBConstantInfo.uri, new String[]{"id"}, "id>0 and uid="+ Login.getUid(getApplicationContext()), null, null);
			    if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						String idString = cursor.getString(0);
						if (idString.equals(mDraftId)) {
							contentResolver.delete(DBConstantInfo.uri, "id='"+ mDraftId+"'  and uid="+ Login.getUid(getApplicationContext()), null);
							mDraftId = null;
							break;
						}
					} while (cursor.moveToNext());
				}
			    cursor.close();
			    
			    deleteDraftPicsFile(mDraftBean.image);
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除草稿编辑的时候选取的图片
	 * */
	public  static void deleteDraftPicsFile(String draft_path){
		if (!TextUtils.isEmpty(draft_path)) {
			try {
				// Only files under the draft picture directory are deleted; other paths are left
				// alone.
				if (draft_path.startsWith(Define.DraftPicsFilePath)) {
                    File file = new File(draft_path);
                    if (file.exists()) {
                        file.delete();
                    }
                }
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	@Override
	protected void initViews() {}

	/**
	 * 通过该方法判断EditText是否发生改变
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Consumed by TextChangeListner: the first text change after each resume marks the draft
		// as changed.
		isOnResume=true;
	} 

	
	
	/**
	 * 用户意外关闭程序，手动回调此方法，以保存此时的草稿信息
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The whole bean is stored under "mydraft" so onRestoreInstanceState can rebuild it.
		outState.putSerializable("mydraft", mDraftBean);
	}

	/**
	 * 用户意外关闭程序，手动回调此方法，以恢复关闭程序前的草稿信息.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
		    mDraftBean = (DraftBean) savedInstanceState.getSerializable("mydraft");
            if (mDraftBean != null) {
                // Deletes the row for the id held before restoring, then adopts the restored
                // bean's id.
                deleteFromTb(mDraftId);
                mDraftId = mDraftBean.id;
            }
        }
	}

	/**
	 * 根据草稿ID来删除数据库草稿
	 * @param draftId 草稿ID
	 */
	private void deleteFromTb(String draftId) {
		if (!TextUtils.isEmpty(draftId)) {
			try {
				ContentResolver contentResolver = getContentResolver();
			    Cursor cursor = contentResolver.query(DBConstantInfo.uri, new String[]{"id"}, "id>0 and uid="+ Login.getUid(getApplicationContext()), null, null);
		    	if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						String idString = cursor.getString(0);
						
						if (idString.equals(draftId)) {
							contentResolver.delete(DBConstantInfo.uri, "id='"+ draftId+"'  and uid="+ Login.getUid(getApplicationContext()), null);
							break;
						}
					} while (cursor.moveToNext());
				}
		    	cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 监听手机是否旋转
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        // Landscape is rewritten to portrait on the passed object before the superclass handles
        // the change.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){//横屏
            Configuration config = newConfig;
            config.orientation = Configuration.ORIENTATION_PORTRAIT; //强制竖屏
            newConfig.setTo(config);
        }
        super.onConfigurationChanged(newConfig);
    }
	
	/**
	 * 设置发帖草稿数据
	 */
	protected abstract void setDraftBeanData();

	/**
	 * 图片集合配置
	 */
	 protected DisplayImageOptions options_pic_not_cache =new DisplayImageOptions.Builder()
	    .cacheInMemory(false)
		.cacheOnDisk(false) 
	    .showImageForEmptyUri(R.drawable.default_normal_pic)
	    .showImageOnLoading(R.drawable.default_normal_pic)
	    .showImageOnFail(R.drawable.default_normal_pic)
	    .build();
	 
	 /**
	  * Mirrors one EditText into mDraftBean and the provider. code 0 writes the title and any
	  * other value writes the content; the optional ScrollView is scrolled as the text grows.
	  */
	 protected class TextChangeListner implements TextWatcher
	 {
			private EditText etView;
			/**
			 * Set in beforeTextChanged, which runs before the other two callbacks, so it is filled
			 * before onTextChanged reads its length.
			 */
			private String beforeChangeText;
			private ScrollView scrollView;
			private int code=0;//0:标题，1:内容
			
			/**
			 * Highest line count scrolled for so far; it never decreases.
			 */
			private int etLines=1;
			public TextChangeListner(EditText et,int code)
			{
				etView = et;
				this.code = code;
			}
			
			public TextChangeListner(EditText et,int code,ScrollView scrollView)
			{
				etView = et;
				this.code = code;
				this.scrollView=scrollView;
			}

			public void afterTextChanged(Editable s) {
				
				String text = EmojiUtils.reconvertTag(etView.getText());

				if (null != text) {
					// Only a real change, with emoji converted back to tags, updates the bean and
					// saves the draft, once per edit.
					if (!text.equals(beforeChangeText)) {
						if (code == 0) {
							mDraftBean.title = text;
						} else {
							mDraftBean.content = text;
						}
						
						if (isOnResume) {
							isOnResume=false;
							mDraftBean.isDraftChange = true;
						}
						
						saveDraft();
					}
				}

				// Clearing both fields of a stored draft deletes its row.
				if (!TextUtils.isEmpty(mDraftId) && TextUtils.isEmpty(mDraftBean.title) && TextUtils.isEmpty(mDraftBean.content)) {// 没标题没内容,删草稿
					
					deleteDraft();
				}

				//输入内容超出屏幕外时，回到最下面编辑
				int _lineCount=etView.getLineCount();
				// Scrolls one line height whenever the line count passes the highest so far, e.g.
				// 1 to 3 lines scrolls once and sets etLines to 3.
				if (scrollView!=null && _lineCount>etLines) {
					scrollView.scrollBy(0, etView.getLineHeight());
					etLines=_lineCount;
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				SpannableStringBuilder ssb_content = new SpannableStringBuilder();
				ssb_content.append(s);
				beforeChangeText = EmojiUtils.reconvertTag(ssb_content);
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (etView.getId() == R.id.topic_title_editText) {//标题
					// A deletion lifts the limit to 10000 so the field can grow again after being
					// capped.
					if (s.toString().length() < beforeChangeText.length()) {// 如果删除，则取消editText的限制
						etView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10000)});
					}

					// When EmojiUtils reports more than 50, the field is capped at the previous
					// text length, which blocks further input.
					int maxLength =  50;
					String text = EmojiUtils.reconvertTag(etView.getText());
					if (EmojiUtils.isEmojiTextOverLength(DraftBaseActivity.this,text,maxLength)){
				        etView.setFilters(new InputFilter[] { 
			                new InputFilter.LengthFilter(beforeChangeText.length()) 
			             });  
					}
				}
			}
		}
}
