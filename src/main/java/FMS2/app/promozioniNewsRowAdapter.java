/*
 * Binds each promozioniItem to one row of the promotions ListView, filling id, code, description
 * and image, and reuses recycled rows. The constructor keeps the list, the row layout id and one
 * ImageLoader that all rows share. For each row, getView looks up the child views on every call
 * and stores them in a ViewHolder kept as the view's tag. It then loads the picture through the
 * shared loader, or shows the noimage drawable when there is none.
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

public class promozioniNewsRowAdapter extends ArrayAdapter<promozioniItem> {

    private Activity activity;
    private List<promozioniItem> items;
    /**
     * Holds the item bound most recently; getView overwrites it for each row.
     */
    private promozioniItem objBean;
    private int row;
    private ImageLoader imageLoader;

    public promozioniNewsRowAdapter(Activity act, int resource, List<promozioniItem> arrayList) {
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

        // A row is inflated only when no recycled view is passed in; inflating with no parent
        // leaves the root's layout attributes unapplied.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(row, null);

            holder = new ViewHolder();

            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();

        // Positions past the end return the row untouched; with 3 items, position 3 gives 3 + 1 =
        // 4 > 3 and returns at once.
        if ((items == null) || ((position + 1) > items.size()))
            return view;

        objBean = items.get(position);

        holder.id = (TextView) view.findViewById(R.id.id);
        holder.codice = (TextView) view.findViewById(R.id.codice);
        holder.descrizione = (TextView) view.findViewById(R.id.descrizione);
		holder.imgView = (ImageView) view.findViewById(R.id.image);
        // Null or blank fields clear the TextView, so a recycled row shows no older value.
        // Non-blank values are parsed as HTML.
        if (holder.id != null)
            holder.id.setText(null != objBean.getId() && objBean.getId().trim().length() > 0 ? Html.fromHtml(objBean.getId()) : "");
        if (holder.codice != null)
            holder.codice.setText(null != objBean.getCodice() && objBean.getCodice().trim().length() > 0 ? Html.fromHtml(objBean.getCodice()) : "");
        if (holder.descrizione != null)
            holder.descrizione.setText(null != objBean.getDescrizione() && objBean.getDescrizione().trim().length() > 0 ? Html.fromHtml(objBean.getDescrizione()) : "");
        // A layout without an image view skips this step; a blank image address sets noimage, so a
        // recycled row never keeps the picture of its earlier item.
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
