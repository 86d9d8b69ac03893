/*
 * Shows stock rows inflated from layestoqueitem, using the view-holder pattern. The first time a
 * row is needed it is inflated, its five TextViews are looked up once into a ViewHolder, and that
 * holder is stored as the row's tag; recycled rows get the holder back from the tag. Every call
 * rebinds all texts and the balance colour from the NegProduto at that position, so no value from
 * a previous item survives recycling. The isUtilizaProntaEntrega flag chooses how the balance is
 * computed, and doFormat gives every quantity a dot decimal separator.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.negocio.NegProduto;

import java.text.DecimalFormat;
import java.util.List;

public class AdapterViewEstoque extends BaseAdapter {
	private Context context = null;
	private List<NegProduto> lista =  null;
	/**
	 * When true, the balance is loaded quantity minus sold quantity; when false, it is getEstoque.
	 */
	private boolean isUtilizaProntaEntrega = false;
        
        /**
         * Gives at least one and at most two decimals: 5 becomes "5.0" and 3.456 becomes "3.46".
         * The separator follows the default locale, which doFormat then normalises.
         */
        DecimalFormat df3 = new DecimalFormat("#0.0#");
        
        public AdapterViewEstoque(Context _context, List<NegProduto> _lista, boolean _isUtilizaProntaEntrega)
        {   
        	context = _context;
        	lista   = _lista; 
        	isUtilizaProntaEntrega = _isUtilizaProntaEntrega;
        }
        
        public int getCount() { 	
                return lista.size(); 
        } 
        
        public Object getItem(int position) {
                return lista.get(position);
        }
        
        public long getItemId(int position) {
                return position;
        }
        
        
        /**Devolve a view na posição atual*/
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            View row;
            ViewHolder holder;
            String ean = "";

            if (convertView == null) {

                // Inflated without a parent, so the root's layout_ attributes are not resolved
                // against the list.
                row = LayoutInflater.from(context).inflate(R.layout.layestoqueitem, null);

                holder = new ViewHolder(row);

                // Storing the holder in the tag lets recycled rows skip findViewById on later
                // calls.
                row.setTag(holder);
            }else{
                // Hora de Alterar a View
                row = convertView;

                // Hora de Alterar o nosso viewHolder
                holder = (ViewHolder) row.getTag();
            }

            NegProduto negProduto = lista.get(position);
            
            // getCodigoEan must not be null. An empty EAN leaves the suffix empty, so the last
            // line shows only the box factor.
            if (!negProduto.getCodigoEan().equals(""))
            {
                ean = " | EAN: " + negProduto.getCodigoEan();
            }
            
            // The colour always follows getEstoque, even when the balance shown is total minus
            // sold. For example, estoque 0 with total 10 and sold 3 shows "7.0" in red. Both
            // branches set a colour, which keeps a recycled row from keeping the previous item's
            // colour.
            if (negProduto.getEstoque() > 0)
                holder.txtSaldo.setTextColor(Color.parseColor("#33CC00"));
            else
                holder.txtSaldo.setTextColor(Color.RED);
            
            holder.txtProduto.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            holder.txtProduto.setSingleLine(false);
            holder.txtProduto.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
            holder.txtProduto.setText(negProduto.getId() + "-" + negProduto.getDescricao());
            
            holder.txtCarga.setText(this.doFormat(negProduto.getQuantidadeTotal()));
            holder.txtVenda.setText(this.doFormat(negProduto.getQuantidadeVenda()));
            
            // For example, total 10 and sold 3.5 gives "6.5".
            if (isUtilizaProntaEntrega)
                holder.txtSaldo.setText(this.doFormat((negProduto.getQuantidadeTotal() - negProduto.getQuantidadeVenda())));
            else
                holder.txtSaldo.setText(this.doFormat(negProduto.getEstoque()));
            
            // The box factor is concatenated unformatted, and the EAN suffix is appended when
            // present.
            holder.txtDescricao.setText("Fator caixa: " + negProduto.getFatorCaixa() + ean);

            return row;

        }

        
        /**
         * Swaps a comma decimal separator for a dot, so output is the same in any locale: "6,5"
         * becomes "6.5". The pattern has no grouping, so the decimal comma is the only comma that
         * can appear.
         */
        private String doFormat(double valor) {
            return df3.format(valor).replace(",", ".");
        }
        
        /**
         * Caches the five TextViews of one inflated row. The ids must exist in layestoqueitem, or
         * the fields are null and the first setText in getView throws.
         */
        public class ViewHolder {
                       
            final TextView txtProduto,txtCarga,txtVenda,txtSaldo,txtDescricao;

            public ViewHolder(View view ){
                
                    txtProduto = (TextView) view.findViewById(R.id.txtProduto);
                    txtCarga = (TextView) view.findViewById(R.id.txtCarga);
                    txtVenda = (TextView) view.findViewById(R.id.txtVenda);
                    txtSaldo = (TextView) view.findViewById(R.id.txtSaldo);
                    txtDescricao = (TextView) view.findViewById(R.id.txtDescricao);
            }

        }
	
 }
