/*
 * Screen that collects a new client's shop and contact details, requires five of the ten fields,
 * then hands all ten values to AddNewClientThread and waits for its reply on myHandler. Server
 * settings come from string resources read in onCreate. A reply whose text is "true" closes the
 * screen; any other reply re-enables the Add button so the user can send again.
 */
package com.dalmeno.pharamapp.newclient;

import anandpharma.pune.R;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmeno.pharamapp.datathreads.AddNewClientThread;

/**
 * This activity is used to add a new client.
 */
public class AddNewClient extends Activity
{
	private Button add;
	private TextView name, phone, mobile, fax, email, shopName,
			vat, address, drugLicence, transport;
	/**
	 * Read from resources in onCreate and passed unchanged to each AddNewClientThread.
	 */
	private String domainAddress;
	private String serviceName;
	private String namespace;
	private View progress;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_new_client);
		add = (Button) findViewById(R.id.addClient);
		shopName = (TextView) findViewById(R.id.shopName);		
		address = (TextView) findViewById(R.id.address);
		name = (TextView) findViewById(R.id.contactPerson);
		phone = (TextView) findViewById(R.id.phoneNo);
		mobile = (TextView) findViewById(R.id.mobileNo);
		fax = (TextView) findViewById(R.id.faxNo);
		email = (TextView) findViewById(R.id.emailID);
		drugLicence = (TextView) findViewById(R.id.drugLince);
		vat = (TextView) findViewById(R.id.vatNo);
		transport = (TextView) findViewById(R.id.transPort);
		progress = findViewById(R.id.progressBar1);
		// Stays hidden until addClient starts a request.
		progress.setVisibility(View.GONE);
		add.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) 
			{
				addClient();
			}
		});
		Resources resources = getResources();
		domainAddress = resources.getString(R.string.domainAddress);
		serviceName = resources.getString(R.string.serviceName);
		namespace=resources.getString(R.string.namespace);
		
	}
	
	/**
	 * Checks shop name, address, contact person, drug licence and VAT in that order and stops at
	 * the first empty one, with a toast and focus on it. Phone, mobile, fax, email and transport
	 * may stay empty. The test is an exact match with "", so a field holding only spaces passes.
	 */
	public void addClient()
	{				
		if(shopName.getText().toString().equals("")){
			Toast.makeText(getApplicationContext(), "Enter Shop Name", Toast.LENGTH_LONG).show();
			shopName.requestFocus();
		}else if(address.getText().toString().equals("")){
			Toast.makeText(getApplicationContext(), "Enter Address", Toast.LENGTH_LONG).show();
			address.requestFocus();
		}else if(name.getText().toString().equals("")){
			Toast.makeText(getApplicationContext(), "Enter Contact Person", Toast.LENGTH_LONG).show();
			name.requestFocus();
		}else if(drugLicence.getText().toString().equals("")){
			Toast.makeText(getApplicationContext(), "Enter Drug Licence", Toast.LENGTH_LONG).show();
			drugLicence.requestFocus();
		}else if(vat.getText().toString().equals("")){
			Toast.makeText(getApplicationContext(), "Enter Vat", Toast.LENGTH_LONG).show();
			vat.requestFocus();
		}else{			
			progress.setVisibility(View.VISIBLE);
			// Disabling the button before the thread starts keeps a second tap from sending the
			// same client again while the first request is pending.
			add.setEnabled(false);
			AddNewClientThread thread=new AddNewClientThread(domainAddress, serviceName, shopName.getText().toString(), 
					address.getText().toString(), name.getText().toString(), phone.getText().toString(), 
					mobile.getText().toString(), fax.getText().toString(), email.getText().toString(),
					drugLicence.getText().toString(), vat.getText().toString(), transport.getText().toString(), myHandler, namespace);
			thread.start();
		}
	}
	
	/**
	 * Built with the no-argument constructor while the activity is constructed, so it runs on the
	 * main thread's looper and handleMessage may touch views. msg.obj must be non-null, since its
	 * text is compared with "true".
	 */
	final Handler myHandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			if(msg.obj.toString().equals("true")){
				Toast.makeText(getApplicationContext(), "Client Added Successfully", Toast.LENGTH_LONG).show();
				finish();
			}else{
				Toast.makeText(getApplicationContext(), "Connection Problem", Toast.LENGTH_LONG).show();	
				add.setEnabled(true);			
			}
		}
	};
}
