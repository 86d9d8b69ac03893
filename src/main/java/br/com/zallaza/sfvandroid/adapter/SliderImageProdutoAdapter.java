/*
 * Feeds an image slider with product pictures. Each entry of the path list is appended to a fixed
 * server address and loaded by Picasso into the slide's ImageView. setListImagePath swaps the list
 * and asks the slider to redraw.
 */
package br.com.zallaza.sfvandroid.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.zallaza.sfvandroid.R;

import com.smarteist.autoimageslider.SliderViewAdapter;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SliderImageProdutoAdapter extends SliderViewAdapter<SliderImageProdutoAdapter.ImageProdutoViewHolder> {

    private List<String> listImagePath;
    public SliderImageProdutoAdapter(List<String> listImagePath) {
        this.listImagePath = listImagePath;
    }

    @Override
    public ImageProdutoViewHolder onCreateViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_item,null);
        return new ImageProdutoViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ImageProdutoViewHolder viewHolder, final int position) {
        String pathImage = listImagePath.get(position);
        // Picasso loads the image asynchronously, resizing it to 600 by 800 pixels before placing
        // it in the slide.
        Picasso.get()
                .load("http://imagens.example/docs/imagem/"+pathImage)
                .resize(600, 800)
                .into(viewHolder.imageView);

    }

    @Override
    public int getCount() {
        return listImagePath.size();
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged, so getCount and binding use the
     * new paths.
     */
    public void setListImagePath(List<String> imagePathList) {
        listImagePath = imagePathList;
        notifyDataSetChanged();
    }

    public class ImageProdutoViewHolder extends SliderViewAdapter.ViewHolder {
        ImageView imageView;
        View itemView;

        public ImageProdutoViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imv_produto_slider);
            this.itemView = itemView;
        }
    }
}
