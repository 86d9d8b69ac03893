/*
 * Wraps one DanfeMasterTotalIcms under the total element name; icmsTotal stays null until
 * setIcmsTotal is called, so readers must check it first.
 */
package br.com.zallaza.sfvandroid.classe;

public class DanfeMasterTotal {
    public static final String TAG_NAME                       = "total";
    private DanfeMasterTotalIcms icmsTotal                    = null;
	//Getters
	public DanfeMasterTotalIcms getIcmsTotal() {
		return icmsTotal;
	}  
	//Setters
	public void setIcmsTotal(DanfeMasterTotalIcms pIcmsTotal) {
		this.icmsTotal = pIcmsTotal;
	}     
}
