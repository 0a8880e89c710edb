/*
 * Settings screen with a country spinner and a zoom checkbox. Countries come from AplicacionBD as
 * id and name pairs, which fill two parallel arrays. The spinner shows the names and starts on the
 * row whose id equals appBD.id_pais. Picking a country passes its id to setPais, and ticking the
 * box passes its state to setEnablezoom; each call ignores any exception.
 */
package com.valdenor.android.thereader;

import android.app.Activity;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

public class RSSConfig extends Activity {
	
	AplicacionBD appBD;
    
	CheckBox checkenablezoom;
	
	public void onCreate(Bundle icicle) {
	    
		super.onCreate(icicle);
		     
	    Window w = getWindow(); 
	    w.requestFeature(Window.FEATURE_LEFT_ICON);
	     
	    setContentView(R.layout.listitemconfig);
				
		this.setTitle(getString(R.string.app_name));
	    w.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_thereader);
				
	    checkenablezoom=(CheckBox) findViewById(R.id.cbx_config);	    
							
		int i=0;
						
		int nregistros=0;
		
	    String[] paises=null;
	    
	    // Final so the spinner listener can read it. id_pais[i] is the id for the name at
	    // paises[i].
	    final Integer[] id_pais;
	    int defecto=0;
	    
	    appBD=new AplicacionBD(this);
	    		
	    Cursor cursor = appBD.recuperaPaises();
	    
	    // A null cursor counts as no countries, which gives empty arrays and an empty spinner.
	    if (cursor != null) {
	    	nregistros = cursor.getCount();
	    }
	    else {
	    	nregistros = 0;
	    }
	    
	    paises=new String[nregistros];
	    id_pais=new Integer[nregistros];
	    
	    if (nregistros>0) {
	    	
	    	while (cursor.moveToNext()) {
	    	    id_pais[i]=cursor.getInt(0);        	    
	    		paises[i]=cursor.getString(1);
	    		// Remembers the row of the stored country. With no match, the spinner starts on
	    		// row 0.
	    		if(appBD.id_pais==id_pais[i]) {
	    			defecto=i;
	    		}
	    		i++;
	    	        		
	    	}
	    	
	    	
	    }
	    if (cursor != null) cursor.close();
	        
	 	       	    
	    // The box starts from the stored zoom setting.
	    checkenablezoom.setChecked(appBD.enablezoom);	    	            
	        	    
	    ArrayAdapter<String> adaptador;
	    adaptador =new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,paises);
	    
	    Spinner cmbOpciones = (Spinner)findViewById(R.id.CmbCountry);
	    
	    adaptador.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    
	    cmbOpciones.setAdapter(adaptador);
	    
	    cmbOpciones.setSelection(defecto);
	    
	    // Maps the spinner position back to a country id through the parallel array; for example,
	    // position 3 stores id_pais[3]. The spinner also reports its initial selection after
	    // layout, which stores the default country again.
	    cmbOpciones.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
	           public void onItemSelected(AdapterView<?> parent, android.view.View v,
	                                      int position, long id) {
	            	
	        	   try {

	        		   appBD.setPais(id_pais[position]);	    	        	   	        	   
	            
	        	   }
	        	   catch (Exception ex) {
	        		
	        	   }	   
	           }

	           public void onNothingSelected(AdapterView<?> parent) {
	          }

	    });
	    
	    
	    checkenablezoom.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// isChecked already reflects the tap when onClick runs.
				if (checkenablezoom.isChecked()) {
					
					try {
						appBD.setEnablezoom(true);	    	            
					}
					catch (Exception ex) {
						
					}
					
				}
				else {
					try {
						appBD.setEnablezoom(false);
					}
					catch (Exception ex) {
						
					}
					
				}
								
				
				
			}
		});	
	    
	}
	
	
	
public void onConfigurationChanged(Configuration nuevaconfig) 
	{
		super.onConfigurationChanged(nuevaconfig);
		
	}

}
