/*
 * Binds a list of job postings to list rows, filling each row's text fields from a DatumJobSub and
 * putting "Not Available" in place of empty values. Each row is either collapsed, showing only the
 * more-jobs strip, or expanded, showing the salary, contact, qualification, location and vacancy
 * sections plus the call and share icons, chosen by the item's show-salary flag. Tapping the strip
 * logs a Flurry event, sets that flag on the item in the shared list and calls
 * notifyDataSetChanged so the row redraws expanded. The call and share icons log the same kind of
 * event, then start a dial intent or a text share chooser through TabHome.tabhome.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.dalritia.version1315030.R;
import com.dalritia.version1315030.TabHome;

import global.Global;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.DatumJobSub;

public class SubCategoryAdapter extends BaseAdapter{

	/**
	 * Reassigned on every getView call, so it only points at the row bound most recently; click
	 * listeners use the final rowHolder copy instead.
	 */
	private ViewHolder holder;
	private Context context;
	private List<DatumJobSub> data;
	/**
	 * Also overwritten by each getView; listeners re-read data.get(position) at click time rather
	 * than trusting this field.
	 */
	private DatumJobSub datumJobSub;
	/**
	 * Only used inside the analytics status string, such as "<jobs> in <subCatName> View on ...".
	 */
	private String subCatName="";
	/**
	 * The list reference is kept as given, so the in-place updates made on expansion are visible
	 * to whoever else holds the same list.
	 */
	public SubCategoryAdapter(Context context,List<DatumJobSub> data,String subCatName){
		this.context=context;
		this.data=data;
		this.subCatName=subCatName;
	}
	@Override
	public int getCount() {
		// One row per list entry; a null list would throw here.
		return data.size();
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
		datumJobSub = data.get(position);
		// A new row is inflated only when there is no recycled view; the looked-up child views are
		// cached in a ViewHolder stored as the view's tag, so recycled rows skip findViewById.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.sub_cat_item_layout,null);

			holder = new ViewHolder();
			holder.tvRole = (TextView) convertView.findViewById(R.id.tvRole);
			holder.tvEmp = (TextView) convertView.findViewById(R.id.tvEmp);
			holder.tvSalary = (TextView) convertView.findViewById(R.id.tvSalary);
			holder.tvContact = (TextView) convertView.findViewById(R.id.tvContact);
			holder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
			holder.tvEmail = (TextView) convertView.findViewById(R.id.tvEmail);
			holder.tvQualification = (TextView) convertView.findViewById(R.id.tvQualification);
			holder.tvJobDist = (TextView) convertView.findViewById(R.id.tvJobDist);
			holder.tvMoreJobs  = (TextView) convertView.findViewById(R.id.tvMoreJobs );
			holder.tvJobLoc = (TextView) convertView.findViewById(R.id.tvJobLoc);
			holder.tvVacancy = (TextView) convertView.findViewById(R.id.tvVacancy);
			holder.rlMoreJob = (RelativeLayout)convertView.findViewById(R.id.rlMoreJob);
			holder.llEmail = (LinearLayout)convertView.findViewById(R.id.llEmail);
			holder.llQualification = (LinearLayout)convertView.findViewById(R.id.llQualification);
			holder.llMainList = (LinearLayout)convertView.findViewById(R.id.llMainList);
			holder.llSalary = (LinearLayout)convertView.findViewById(R.id.llSalary);
			holder.llLocJobs = (LinearLayout)convertView.findViewById(R.id.llLocJobs);
			holder.llVacancy = (LinearLayout)convertView.findViewById(R.id.llVacancy);
			holder.imgCall = (ImageView)convertView.findViewById(R.id.imgCall);
			holder.imgShare = (ImageView)convertView.findViewById(R.id.imgShare);
			holder.viewDivMoreJob = convertView.findViewById(R.id.viewDivMoreJob);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Final copy so the share listener reads the text of this row, not of whatever row the
		// holder field points at when the click happens.
		final ViewHolder rowHolder = holder;
		
		
		
		// An empty string shows the placeholder; the same check repeats for each field below, and
		// a null value from any getter would throw at equals.
		if(datumJobSub.getPostName().equals("")){
			holder.tvRole.setText("Not Available");
		}else{
			holder.tvRole.setText(datumJobSub.getPostName());
		}

		if(datumJobSub.getEmployer().equals("")){
			holder.tvEmp.setText("Not Available");
		}else{
			holder.tvEmp.setText(datumJobSub.getEmployer());
		}

		if(datumJobSub.getSalaryRange().equals("")){
			holder.tvSalary.setText("Not Available");
		}else{
			holder.tvSalary.setText(datumJobSub.getSalaryRange());
		}

		if(datumJobSub.getContactPerson().equals("")){
			holder.tvContact.setText("Not Available");
		}else{
			holder.tvContact.setText(datumJobSub.getContactPerson());
		}

		if(datumJobSub.getMobile().equals("")){
			holder.tvPhone.setText("Not Available");
		}else{
			holder.tvPhone.setText(datumJobSub.getMobile());
		}

		if(datumJobSub.getEmailId().equals("")){
			holder.tvEmail.setText("Not Available");
		}else{
			holder.tvEmail.setText(datumJobSub.getEmailId());
		}

		if(datumJobSub.getQualification().equals("")){
			holder.tvQualification.setText("Not Available");
		}else{
			holder.tvQualification.setText(datumJobSub.getQualification());
		}

		if(datumJobSub.getDistance().equals("")){
			holder.tvJobDist.setText("Not Available");
		}else{
			// Distance arrives as text and is reformatted to two decimals, e.g. "3.14159" becomes
			// "3.14 KM"; text that is not a number throws NumberFormatException.
			float dist = Float.parseFloat(datumJobSub.getDistance());
			holder.tvJobDist.setText(String.format("%.2f KM",dist));
		}

		if(datumJobSub.getAddress().equals("")){
			holder.tvJobLoc.setText("Not Available");
		}else{
			holder.tvJobLoc.setText(datumJobSub.getAddress());
		}

		// A vacancy count of "0" is treated like an empty one, so only a value such as "5" is
		// shown as is.
		if(datumJobSub.getNoOfVacancy().equals("") || datumJobSub.getNoOfVacancy().equals("0")){
			holder.tvVacancy.setText("Not Available");
		}else{
			holder.tvVacancy.setText(datumJobSub.getNoOfVacancy());
		}

		// Every visibility is set in both branches because a recycled row still carries the state
		// of the row it showed before.
		if(datumJobSub.isShowSalary()){
			holder.rlMoreJob.setVisibility(View.GONE);
			holder.viewDivMoreJob.setVisibility(View.GONE);
			holder.llMainList.setVisibility(View.VISIBLE);
			holder.llQualification.setVisibility(View.VISIBLE);
			holder.llEmail.setVisibility(View.VISIBLE);
			holder.llSalary.setVisibility(View.VISIBLE);
			holder.llLocJobs.setVisibility(View.VISIBLE);
			holder.llVacancy.setVisibility(View.VISIBLE);
			holder.imgShare.setVisibility(View.VISIBLE);
			holder.imgCall.setVisibility(View.VISIBLE);

		}else{
			holder.viewDivMoreJob.setVisibility(View.VISIBLE);		
			holder.rlMoreJob.setVisibility(View.VISIBLE);
			holder.llMainList.setVisibility(View.GONE);
			holder.llQualification.setVisibility(View.GONE);
			holder.llEmail.setVisibility(View.GONE);
			holder.llSalary.setVisibility(View.GONE);
			holder.llLocJobs.setVisibility(View.GONE);
			holder.llVacancy.setVisibility(View.GONE);
			// INVISIBLE keeps the icons' space in the layout, unlike the sections above that are
			// set GONE.
			holder.imgShare.setVisibility(View.INVISIBLE);
			holder.imgCall.setVisibility(View.INVISIBLE);
		}

		// Expands the row to show the full job details
		holder.rlMoreJob.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Looks up the item by the captured position at click time.
				DatumJobSub datumJobSubUpdate = data.get(position);
				// Acts only while the row is collapsed; once expanded the strip is GONE, so the
				// tap cannot recur.
				if(!datumJobSubUpdate.isShowSalary()){

					Map<String, String> articleParams = new HashMap<String, String>();
					articleParams.put("Author", "Vicinora");
					articleParams.put("User ID", Global.deviceId);
					articleParams.put("User_Status",context.getResources().getString(R.string.jobs)+" in "+subCatName+ " View on "+ datumJobSubUpdate.getPostName()+" | "+datumJobSubUpdate.getPostId()+" | "+datumJobSubUpdate.getEmployer());
					articleParams.put("User_Location",Global.positionName);
					articleParams.put("Post_Location",datumJobSubUpdate.getAddress());
					FlurryAgent.logEvent("Jobs", articleParams);

					datumJobSubUpdate.setIsShowSalary(true);
					// Removing and re-adding the same object at the same index leaves the list
					// order unchanged; notifyDataSetChanged then makes getView rebind the row, now
					// in its expanded form.
					data.remove(position);
					data.add(position, datumJobSubUpdate);
					notifyDataSetChanged();
				}
			}
		});

		holder.imgCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatumJobSub datumJobSubUpdate = data.get(position);
				Map<String, String> articleParams = new HashMap<String, String>();
				articleParams.put("Author", "Vicinora");
				articleParams.put("User ID", Global.deviceId);
				articleParams.put("User_Status",context.getResources().getString(R.string.jobs)+" in "+subCatName+ " Call on "+datumJobSubUpdate.getPostName()+" | "+datumJobSubUpdate.getPostId()+" | "+datumJobSubUpdate.getEmployer());
				articleParams.put("User_Location",Global.positionName);
				articleParams.put("Post_Location",datumJobSubUpdate.getAddress());
				FlurryAgent.logEvent("Jobs", articleParams);

				// Mobile is preferred and landline is the fallback; if both are empty only the
				// analytics event is logged and nothing is dialled. ACTION_CALL dials directly and
				// needs the CALL_PHONE permission.
				if(!datumJobSubUpdate.getMobile().equals("")){
					Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+datumJobSubUpdate.getMobile()));
					TabHome.tabhome.startActivity(dialIntent);
				}else if(!datumJobSubUpdate.getLandline().equals("")){
					Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+datumJobSubUpdate.getLandline()));
					TabHome.tabhome.startActivity(dialIntent);
				}
			}
		});

		holder.imgShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatumJobSub datumJobSubUpdate = data.get(position);
				Map<String, String> articleParams = new HashMap<String, String>();
				articleParams.put("Author", "Vicinora");
				articleParams.put("User ID", Global.deviceId);
				articleParams.put("User_Status",context.getResources().getString(R.string.jobs)+" in "+subCatName+ " Share on "+datumJobSubUpdate.getPostName()+" | "+datumJobSubUpdate.getPostId()+" | "+datumJobSubUpdate.getEmployer());
				articleParams.put("User_Location",Global.positionName);
				articleParams.put("Post_Location",datumJobSubUpdate.getAddress());
				FlurryAgent.logEvent("Jobs", articleParams);

				// Built from the displayed text, so any "Not Available" placeholder goes into the
				// message; distance, qualification, location and vacancy are not included.
				String msgBody ="Role: "+rowHolder.tvRole.getText()
						+"\nEmployer: "+rowHolder.tvEmp.getText()
						+"\nSalary: "+rowHolder.tvSalary.getText()
						+"\nContact Person: "+rowHolder.tvContact.getText()
						+"\nPhone: "+rowHolder.tvPhone.getText()
						+"\nEmail Id: "+rowHolder.tvEmail.getText()
						+"\nSENT FROM VICINORA";
				
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT,msgBody);
				sendIntent.setType("text/plain");
				// The chooser is started from the static TabHome.tabhome activity rather than from
				// the adapter's context.
				TabHome.tabhome.startActivity(Intent.createChooser(sendIntent, "Share vai..."));
			}
		});


		return convertView;
	}		

	/**
	 * Caches the row's child views so a recycled row can be rebound without new findViewById
	 * lookups.
	 */
	private class ViewHolder{
		TextView tvRole;
		TextView tvEmp;
		TextView tvSalary;
		TextView tvContact;
		TextView tvPhone;
		TextView tvEmail;
		TextView tvQualification;
		TextView tvJobDist;
		TextView tvMoreJobs;
		TextView tvJobLoc;
		TextView tvVacancy;
		RelativeLayout rlMoreJob;
		LinearLayout llEmail;
		LinearLayout llQualification;
		LinearLayout llMainList;
		LinearLayout llSalary;
		LinearLayout llLocJobs;
		LinearLayout llVacancy;
		ImageView imgCall;
		ImageView imgShare;
		View viewDivMoreJob;
	}
}
