/*
 * Turns each ricambiItem into a row of the spare parts ListView, showing its id, code, description
 * and picture. One ImageLoader, created in the constructor, serves every row. getView reuses a
 * recycled row when one is given, or else inflates the row layout and attaches a new ViewHolder as
 * its tag. It then finds the child views again, fills the text from the item and loads the image
 * or the noimage fallback.
 */
package FMS2.app;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ricambiNewsRowAdapter extends ArrayAdapter<ricambiItem> {

    private Activity activity;
    private List<ricambiItem> items;
    /**
     * Last item bound; each getView call replaces it before filling the row.
     */
    private ricambiItem objBean;
    private int row;
    private ImageLoader imageLoader;

    public ricambiNewsRowAdapter(Activity act, int resource, List<ricambiItem> arrayList) {
        super(act, resource, arrayList);
        activity = act;
        row = resource;
        items = arrayList;

        imageLoader = new ImageLoader(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        ViewHolder holder;

        // New rows are inflated only when the list passes no recycled view; the null parent means
        // the root layout attributes are not applied.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(row, null);

            holder = new ViewHolder();

            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();

        // A position at or past the list size, such as position 5 with 5 items (6 > 5), returns
        // the view as it is.
        if ((items == null) || ((position + 1) > items.size()))
            return view;

        objBean = items.get(position);

        holder.id = (TextView) view.findViewById(R.id.id);
        holder.codice = (TextView) view.findViewById(R.id.codice);
        holder.descrizione = (TextView) view.findViewById(R.id.descrizione);
        holder.imgView = (ImageView) view.findViewById(R.id.image);

        // Null or blank fields clear the text, so recycled rows keep none of their previous row.
        // Other values are rendered from HTML.
        if (holder.id != null)
            holder.id.setText(null != objBean.getId() && objBean.getId().trim().length() > 0 ? Html.fromHtml(objBean.getId()) : "");
        if (holder.codice != null)
            holder.codice.setText(null != objBean.getCodice() && objBean.getCodice().trim().length() > 0 ? Html.fromHtml(objBean.getCodice()) : "");
        if (holder.descrizione != null)
            holder.descrizione.setText(null != objBean.getDescrizione() && objBean.getDescrizione().trim().length() > 0 ? Html.fromHtml(objBean.getDescrizione()) : "");
        // Rows without an image view skip this step; a blank image field shows noimage, so a
        // reused row never shows a picture left from another part.
        if (holder.imgView != null) {
            if (null != objBean.getimage() && objBean.getimage().trim().length() > 0)
                imageLoader.DisplayImage(objBean.getimage(), activity, holder.imgView);
            else
                holder.imgView.setImageResource(R.drawable.noimage);
        }
        return view;
    }

    public class ViewHolder {
        public TextView id;
        public TextView codice;
        public TextView descrizione;
        private ImageView imgView;
    }
}
