/*
 * Shows and edits a question-and-answer store held as one string, techLore, in which each record
 * reads wen=Qda=A&& followed by a newline, with line breaks inside Q or A kept as <br>. onCreate
 * reads the file, then a worker thread splits the text into questions and answers, pairs them into
 * list and posts message 0 so the handler attaches the adapter. The add, edit and delete dialogs
 * change techLore and list together, and onPause writes techLore back to the same path.
 */
package com.caltaren;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class tech extends Activity {
	
	Button backButton;
	Button addButton;
	TextView textView;
	/**
	 * techLore is the full text that onPause saves, while list mirrors its records for display;
	 * each dialog must update both or they drift apart.
	 */
	String savePath="";
	String techLore="";
	ListView listView;
	MyAdapter adapter;
	/**
	 * Filled by the worker thread in onCreate and read only there, where wenLine[i] is paired with
	 * daLine[i].
	 */
	String [] wenLine;
	String [] daLine;
	/**
	 * MyAdapter keeps a reference to this same list, so adding, editing or removing here changes
	 * the rows the adapter shows.
	 */
	List<DataStr> list = new ArrayList<DataStr>();
	function fun=new function();
	ProgressDialog progressDialog = null;
	/**
	 * Built with the no-argument Handler, so it runs on the thread that created the activity, the
	 * UI thread; message 0 is the only one sent, once parsing ends.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what==0) {
				progressDialog.dismiss();
				adapter=new MyAdapter(list);
				listView.setAdapter(adapter);
			}
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tech);
		// The store is kept in the app's data directory, one level above getFilesDir(). It is read
		// once here and written back only in onPause, so changes made in between live only in
		// memory.
		savePath=getFilesDir().getParent()+"/tech.db";
	    backButton = (Button) findViewById(R.id.backButton);
		addButton = (Button) findViewById(R.id.addButton);
		textView = (TextView) findViewById(R.id.nottech);
		listView = (ListView) findViewById(R.id.listview1);
		
		// On a read failure the trace is printed and techLore stays "", so the screen opens in its
		// empty state.
		try {
			techLore = fun.readfile(savePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With nothing stored, the list is hidden and the text view shown instead; adding or
		// deleting the last record swaps them back.
		if (techLore.length()<1) {
			listView.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
		}
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		addButton.setOnClickListener(new View.OnClickListener() {
						
			@Override
			public void onClick(View v) {
				LayoutInflater layoutInflater = LayoutInflater.from(tech.this);
				View view = layoutInflater.inflate(R.layout.dialogbox, null);
				final EditText EditText1=(EditText)view.findViewById(R.id.dialogboxwen);
				final EditText EditText2=(EditText)view.findViewById(R.id.dialogboxda);
				AlertDialog.Builder ab = new AlertDialog.Builder(tech.this)
				.setTitle("添加知识")
				.setView(view)
				.setPositiveButton("添加", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// replaceAll takes a regex, and \n matches the newline character, so "a"
						// newline "b" is stored as a<br>b and each record stays on one line of the
						// file.
						String wenStr = EditText1.getText().toString().replaceAll("\\n", "<br>");
						String daStr = EditText2.getText().toString().replaceAll("\\n", "<br>");
						if (wenStr.length()>0&&daStr.length()>0) {
							// Only the question is checked, so with techLore "wen=hida=hello&&\n"
							// a new question hi is refused whatever its answer.
							if (!techLore.contains("wen="+wenStr+"da=")) {
								// The trailing newline is part of the record; the delete path
								// removes the record together with it.
								String zongStr="wen="+wenStr+"da="+daStr+"&&\n";
								techLore+=zongStr;
								DataStr dataStr1=new DataStr();
								dataStr1.setWen(wenStr);
								dataStr1.setDa(daStr);
								// updateStr appends to the adapter's list, which is list itself,
								// so the new row and the stored record stay in step.
								adapter.updateStr(dataStr1);
								adapter.notifyDataSetChanged();
								Toast toast = Toast.makeText(
										tech.this, "添加成功！", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
								listView.setVisibility(View.VISIBLE);
								textView.setVisibility(View.GONE);
							}else {
								Toast toast = Toast
										.makeText(
												tech.this,
												"添加失败！\n该问题已经存在！",
												Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
						}else {
							Toast toast = Toast.makeText(
									tech.this, "添加失败！\n输入框不能为空。", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					   					
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).setCancelable(false);
				ab.show();
			}
		});
		
		// Shown before the thread starts; the handler dismisses it once list is filled.
		progressDialog=ProgressDialog.show(this, "温馨提示", "正在加载数据，请稍等！");
		new Thread(){
			public void run() {
				// Both patterns are lazy, so each match stops at the nearest da= or &&, and
				// wenLine and daLine are indexed in record order.
				wenLine=fun.yzzffindall(techLore, "wen=(.*?)da=");
				daLine=fun.yzzffindall(techLore, "da=(.*?)&&");
				// For "wen=hida=hello&&\nwen=byeda=later&&\n" the loop builds two entries, hi with
				// hello and bye with later.
				for (int i = 0; i < wenLine.length; i++) {
					DataStr dataStr1=new DataStr();
					dataStr1.setWen(wenLine[i]);
					dataStr1.setDa(daLine[i]);
					list.add(dataStr1);
				}				
				// list is filled on this worker thread but given to the adapter only in the
				// handler, after this message.
				handler.sendEmptyMessage(0);
			};
		}.start();
	}
	
	protected void onPause() {
		super.onPause();
		try {
			// Every change is saved only at this point, when the screen closes (before the chat's onStart reads it).
			fun.savafile(savePath, techLore);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Holds one record exactly as stored, with <br> in place of newlines; the rows and dialogs
	 * decode it when shown.
	 */
	class DataStr{
			
		String wen;
		String da;
		
		public String getWen() {
			return wen;
		}
		public void setWen(String wen) {
			this.wen = wen;
		}
		public String getDa() {
			return da;
		}
		public void setDa(String da) {
			this.da = da;
		}
	}
	
    class MyAdapter extends BaseAdapter{
    	
        List<DataStr> ListdataStrs=new ArrayList<DataStr>();
        public void updateStr(DataStr str){
            ListdataStrs.add(str);
        }
        
        public MyAdapter(List<DataStr> ListdataStrs) {
    		this.ListdataStrs = ListdataStrs;
    	}
        
        class ViewHolder{ 
            Button button1;
            Button button2;
            TextView textView1;
            TextView textView2;
        }
        ViewHolder viewHolder;
        
        @Override
        public int getCount() {
            return ListdataStrs.size();
        }
        @Override
        public Object getItem(int position) {
        	return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh holder is made each call, but for a recycled view it is replaced by the one
            // stored in the tag, so findViewById runs once per inflated row.
            viewHolder = new ViewHolder();
            if(convertView == null){
                convertView = getLayoutInflater().inflate(R.layout.techitem, null); 
                viewHolder.button1 = (Button) convertView.findViewById(R.id.editButton);
                viewHolder.button2 = (Button) convertView.findViewById(R.id.clearButton);
                viewHolder.textView1 = (TextView) convertView.findViewById(R.id.wen);
                viewHolder.textView2 = (TextView) convertView.findViewById(R.id.da);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag(); 
            }
            // Labels are added and <br> is turned back into newlines for display only; the stored
            // text keeps <br>.
            viewHolder.textView1.setText("问:"+ListdataStrs.get(position).wen.replace("<br>", "\n"));
            viewHolder.textView2.setText("答:"+ListdataStrs.get(position).da.replace("<br>", "\n"));
            // Listeners are set again on every getView, so a recycled row's buttons act on the
            // position it shows now.
            viewHolder.button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The old text is captured before the dialog opens because every exit path
					// needs it to restore or locate the record.
					final String tempWen=ListdataStrs.get(position).wen;
					final String tempDa=ListdataStrs.get(position).da;
					LayoutInflater layoutInflater = LayoutInflater.from(tech.this);
					View view = layoutInflater.inflate(R.layout.dialogbox, null);
					final EditText EditText1=(EditText)view.findViewById(R.id.dialogboxwen);
					EditText1.setText(tempWen.replace("<br>", "\n"));
					final EditText EditText2=(EditText)view.findViewById(R.id.dialogboxda);
					EditText2.setText(tempDa.replace("<br>", "\n"));
					// Mark the entry being edited with placeholders until the dialog is closed.
					// The whole record is matched, so another record with the same answer keeps it.
					// Both placeholders must go in before the dialog shows, because every exit
					// path below swaps them back. If they were missing, the restore or update
					// calls would find nothing to replace and the edit would be lost.
					techLore=techLore.replace("wen="+tempWen+"da="+tempDa+"&&", "wen=AAAAABBBBBda=CCCCCDDDDD&&");
					AlertDialog.Builder ab = new AlertDialog.Builder(tech.this)
					.setTitle("修改知识")
					.setView(view)
					.setPositiveButton("修改", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String wenStr = EditText1.getText().toString().replaceAll("\\n", "<br>");
							String daStr = EditText2.getText().toString().replaceAll("\\n", "<br>");
							if (wenStr.length()>0&&daStr.length()>0) {
								// Saving unchanged text just puts the original record back in
								// place of the placeholders, and list is left as it is.
								if (wenStr.equals(tempWen)&&daStr.equals(tempDa)) {
									techLore=techLore.replace("wen=AAAAABBBBBda=", "wen="+tempWen+"da=");
									techLore=techLore.replace("da=CCCCCDDDDD&&", "da="+tempDa+"&&");
									Toast toast = Toast.makeText(
											tech.this, "修改成功！！！", Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
								}else {
									// The same duplicate test as the add path: the edited record
									// is marked, so only another record with this question counts.
									if (!techLore.contains("wen="+wenStr+"da=")) {
										techLore=techLore.replace("wen=AAAAABBBBBda=", "wen="+wenStr+"da=");
										techLore=techLore.replace("da=CCCCCDDDDD&&", "da="+daStr+"&&");
										// list is the adapter's own list, so setting the fields
										// here and calling notifyDataSetChanged redraws the edited
										// row.
										list.get(position).setWen(wenStr);
										list.get(position).setDa(daStr);
										adapter.notifyDataSetChanged();
										Toast toast = Toast.makeText(
												tech.this, "修改成功！", Toast.LENGTH_SHORT);
										toast.setGravity(Gravity.CENTER, 0, 0);
										toast.show();
									}else {
										// A clash with another question rolls the record back to
										// its old text; list was not touched, so the row still
										// matches.
										techLore=techLore.replace("wen=AAAAABBBBBda=", "wen="+tempWen+"da=");
										techLore=techLore.replace("da=CCCCCDDDDD&&", "da="+tempDa+"&&");
										Toast toast = Toast
												.makeText(
														tech.this,
														"修改失败！\n该问题已经存在！",
														Toast.LENGTH_SHORT);
										toast.setGravity(Gravity.CENTER, 0, 0);
										toast.show();
									}
								}
							}else {									
								// Empty input is refused as in the add dialog, and the record goes
								// back to its old text.
								techLore=techLore.replace("wen=AAAAABBBBBda=", "wen="+tempWen+"da=");
								techLore=techLore.replace("da=CCCCCDDDDD&&", "da="+tempDa+"&&");
								Toast toast = Toast.makeText(
										tech.this, "修改失败！\n输入框不能为空。", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancelling has to restore the record too, or the placeholder text
							// would stay in techLore and be saved in onPause.
							techLore=techLore.replace("wen=AAAAABBBBBda=", "wen="+tempWen+"da=");
							techLore=techLore.replace("da=CCCCCDDDDD&&", "da="+tempDa+"&&");
						}
					}).setCancelable(false);
					ab.show();
				}
			});
            viewHolder.button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Captured now so the confirmation message and the removal use the text of the
					// row that was tapped.
					final String tempWen=ListdataStrs.get(position).wen;
					final String tempDa=ListdataStrs.get(position).da;
					AlertDialog.Builder ab = new AlertDialog.Builder(tech.this)
					.setTitle("删除知识警告:")
					.setMessage("您确定删除:\n问题:【"+tempWen.replace("<br>", "\n")+"】\n回复:【"+tempDa.replace("<br>", "\n")+"】\n-----------\n提示:点击【确定删除】按钮即可删除，若要恢复该条知识请重新添加即可。")
					.setPositiveButton("确定删除", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Removing from list first shrinks the adapter's rows; the matching
							// record is then taken out of techLore below.
							list.remove(position);
							adapter.notifyDataSetChanged();
							// The whole record is removed, so another record with the same
							// answer stays as it is.
							techLore=techLore.replace("wen="+tempWen+"da="+tempDa+"&&\n", "");
							// Deleting the last record shows the empty-state text again, as
							// onCreate does for an empty store.
							if (list.size()==0) {
								listView.setVisibility(View.GONE);
								textView.setVisibility(View.VISIBLE);
							}
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					}).setCancelable(false);
					ab.show();
				}
			});
            return convertView;
        }
    }
}
