package com.dalmeria.inevent.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Tab;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter personalizado para uma tabela. Adapter é a classe que mostra os dados de um
 * modelo dentro de um view, parte da camada View do modelo MVC, por exemplo, dados em
 * um recycle, um spinner ou um list
 */
public class MenuAdapter extends BaseListAdapter<Tab> {

    /**
     * O view holder escolhido para esta adapter ira "segurar" apenas o conteúdo necessário
     * por cada adapter, cada componente do layout apenas uma fez, o reset deve ser
     * super cuidadosamente checado, pois o view holder não é único, e seu conteúdo anterior
     * pode ser mostrado
     */
    public static final class ViewHolder {
        public Tab tab;
        public ImageView icon;
        public TextView title;
    }

    private Activity activity;
    private List<Tab> dataSet = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private GlobalContents globalContents;

    /**
     * The activity must be assigned before globalContents, because getContext returns it. A null
     * list is replaced by an empty one, so getCount never fails on null.
     */
    public MenuAdapter(List<Tab> dataSet, Activity activity) {
        this.dataSet = dataSet;
        this.activity = activity;
        this.layoutInflater = this.activity.getLayoutInflater();
        this.globalContents = GlobalContents.getGlobalContents(this.getContext());

        if (this.dataSet == null)
            this.dataSet = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return this.dataSet.size();
    }

    @Override
    public Tab getItem(int position) {
        return this.dataSet.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = this.layoutInflater.inflate(R.layout.adapter_menu, parent, false);
            holder = new ViewHolder();

            holder.icon = convertView.findViewById(R.id.icon);
            holder.title = convertView.findViewById(R.id.title);

            convertView.setTag(holder);
        } else {
            // A recycled view brings back its old holder, so every holder field is reset below for
            // this position. Otherwise the previous row's tab would still be attached.
            holder = (ViewHolder) convertView.getTag();
        }

        // Prepara um contatiner, essa parte é só de controle de memória e indexamento
        holder.tab = this.dataSet.get(position);

        holder.icon.setImageResource(Tab.Type.findIconForTab(holder.tab));

        holder.title.setText(holder.tab.getTitle());

        return convertView;
    }

    /**
     * Returns the activity given to the constructor, which also serves as the context for
     * GlobalContents.
     */
    public Context getContext() {
        return activity;
    }

    /**
     * Returns the list the adapter reads from, so edits to it change what the menu shows.
     */
    public List<Tab> getDataSet() {
        return this.dataSet;
    }
}
