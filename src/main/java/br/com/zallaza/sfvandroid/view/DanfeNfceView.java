/*
 * Shows a rendered fiscal receipt bitmap on screen and sends it to a Bluetooth printer. onCreate
 * builds the bitmap once from the current fiscal document and installs a DrawView that paints it
 * and lets the user drag it by touch. Choosing options item 0 runs doImprimir. It calls checkBth
 * to reuse or open a connection to a bonded device found by name, streams the bitmap through ESCP
 * to that connection's output stream, and then calls closeBth. The activity and its inner view
 * share mBitmap, and the activity owns mBth.
 */
package br.com.zallaza.sfvandroid.view;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import br.com.zallaza.sfvandroid.classe.Bluetooth;
import br.com.zallaza.sfvandroid.classe.DanfeNfceDraw;
import br.com.zallaza.sfvandroid.classe.ESCP;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.Set;

public class DanfeNfceView extends CommonView {

    /**
     * Connection created in onCreate and reused across prints for as long as it stays connected.
     */
    Bluetooth mBth          = null;
    Bitmap mBitmap          = null;
    DrawView mDrawing       = null;
    /**
     * Passed to ESCP.ImageToEsc as its last argument on every print.
     */
    Integer mDensity        = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBth = new Bluetooth();
        // Without a fiscal document no content view is set and mBitmap stays null, so onDraw
        // paints nothing and doImprimir falls into its failure toast.
        if(getNegDocumentoFiscal() != null) {
            mBitmap = new DanfeNfceDraw(DanfeNfceView.this, getNegDocumentoFiscal(), getNegDocumentoFiscal().isSuprimirDetalheDeVendas(), getNegDocumentoFiscal().isSuprimirConsumidor(), true).doDraw();
            mDrawing = new DrawView(DanfeNfceView.this);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            setContentView(mDrawing, lp);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Item 0 is the only item added in onCreateOptionsMenu, so selecting it always starts
            // a print.
            case (0): {
                doImprimir();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, 0, Menu.NONE, "Sobre").setIcon(android.R.drawable.ic_menu_info_details);
        return true;
    }

    /**
     * Returns false both when nothing was connected and when Close reports failure, so the result
     * alone cannot tell these two cases apart.
     */
    public boolean closeBth() {
        if(mBth.isConnected()) {
            return mBth.Close();
        }
        return false;
    }

    public boolean checkBth() {
        // An existing connection is reused as it is; enabling, device lookup and opening only run
        // when it is disconnected.
        if(!mBth.isConnected()) {
            if (!mBth.Enable(DanfeNfceView.this)) {
                srvFuncoes.mensagem(DanfeNfceView.this, "Nao foi possivel abilitar bluetooth, tente abilitar manualmente e tente novamente.");
                return false;
            }
            String mac = null;
            Set<BluetoothDevice> devices = mBth.GetBondedDevices();
            // Every bonded device is checked, and if more than one has the expected name, the last
            // one in the set's iteration order supplies the address.
            for (BluetoothDevice device : devices) {
                if ("MPT-III".equals(device.getName())) {
                    mac = device.getAddress();
                }
            }
            if (mac == null) {
                srvFuncoes.mensagem(DanfeNfceView.this, "Nao foi encontrada MPT-III\n\nFaÃ§a o pareamento com o disposivo e tente novamente.");
                return false;
            }
            if (!mBth.Open(mac)) {
                srvFuncoes.mensagem(DanfeNfceView.this, "Nao foi possivel conectar ao dispositivo [" + mac + "]\n\nLigue ou reinicie serviço Bluetooth do dispositivo e tente novamente.");
                return false;
            }
        }
        return true;
    }

    private void doImprimir() {
        try {
            // checkBth runs first, so a connection is opened even when mBitmap is null; closeBth
            // below then closes it again.
            if(checkBth() && mBitmap != null) {
                Toast.makeText(DanfeNfceView.this, "Imprimindo...", Toast.LENGTH_LONG).show();
                ESCP.ImageToEsc(mBitmap, mBth.Ostream, 8, mDensity);
            } else {
                Toast.makeText(DanfeNfceView.this, "Falha ao tentar imprimir...", Toast.LENGTH_LONG).show();
            }
            // Each print opens and closes its own connection. An exception skips this close and is
            // reported, leaving the connection open for the next call to reuse.
            closeBth();
        }catch(Exception e) {
            Toast.makeText(DanfeNfceView.this, "Falha ao tentar imprimir...", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Paints mBitmap at an offset (posicaoX, posicaoY) that follows the finger. iX and iY hold the
     * finger position minus that offset at touch-down, so during a drag the grabbed point stays
     * under the finger.
     */
    private class DrawView extends View {
        private boolean move = false;
        private int posicaoX = 0;
        private int posicaoY = 0;
        private int iX = 0;
        private int iY = 0;

        public DrawView(Context context) {
            super(context);
            setBackgroundResource(R.color.window_background);
        }

        @Override
        public boolean onTouchEvent(final MotionEvent event) {
            boolean retVal = false;
            final int actionPerformed = event.getActionIndex();
            final int motionEvent = event.getActionMasked();
            switch (motionEvent) {
                // Example: with the bitmap at (0, 0), a touch at (100, 200) stores iX=100 and
                // iY=200; a move to (150, 260) then places the bitmap at (50, 60).
                case MotionEvent.ACTION_DOWN: {
                    final int iX = (int)event.getX(0);
                    final int iY = (int)event.getY(0);
                    this.iX = iX - posicaoX;
                    this.iY = iY - posicaoY;
                    this.invalidate();
                    retVal = true;
                    move = true;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    final int pointerCount = event.getPointerCount();
                    // Each pointer overwrites the offset in turn, so the pointer with the highest
                    // index in the event decides the final position.
                    for (int i = 0; i < pointerCount; i++) {
                        int pointerId = event.getPointerId(i);
                        // coordenadas do dedo atual
                        final int iX      = (int) event.getX(i);
                        final int iY      = (int) event.getY(i);
                        if(move) {
                            this.posicaoX = iX - this.iX;
                            this.posicaoY = iY - this.iY;
                        }
                    }
                    this.invalidate();
                    retVal = true;
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    this.move = false;
                    this.invalidate();
                    retVal = true;
                    break;
                }
                // A second finger re-anchors the drag to itself, using the same offset arithmetic
                // as ACTION_DOWN.
                case MotionEvent.ACTION_POINTER_DOWN: {
                    int pointerId = event.getPointerId(actionPerformed);
                    final int iX = (int)event.getX(actionPerformed);
                    final int iY = (int)event.getY(actionPerformed);
                    this.iX = iX - posicaoX;
                    this.iY = iY - posicaoY;
                    this.invalidate();
                    retVal = true;
                    move = true;
                    break;
                }
                // Lifting any non-final finger stops dragging, and moves are ignored until a new
                // down event sets move again.
                case MotionEvent.ACTION_POINTER_UP: {
                    this.move = false;
                    int pointerId = event.getPointerId(actionPerformed);
                    this.invalidate();
                    retVal = true;
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    this.move = false;
                    retVal = true;
                    break;
                }
            }
            // The event counts as handled if either the base View or one of the cases above
            // handled it.
            return super.onTouchEvent(event) || retVal;
        }

        @Override
        protected void onDraw (Canvas canvas) {
            if(mBitmap != null) {
                Paint myPaint = new Paint();
                boolean resize = false;
                if(!resize) {
                    // The bitmap is drawn at its natural size, so parts beyond the view's edges
                    // can only be reached by dragging.
                    canvas.drawBitmap(mBitmap, this.posicaoX, this.posicaoY, myPaint);
                } else {
                    int ih  = mBitmap.getHeight();
                    int iw  = mBitmap.getWidth();
                    int mh  = getHeight();
                    float sc = (ih/mh);
                    int mw  = (iw*mh)/ih;
                    canvas.drawBitmap(mBitmap, new Rect(0,0,iw,ih), new Rect(0,0,mw,mh), myPaint);
                }
            }
        }
    }
}
