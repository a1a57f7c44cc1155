package com.dalmeria.inevent.helper;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.view.HeaderListView;

/**
 * A SwipeRefreshLayout that can decide whether pull-to-refresh is allowed from a registered
 * scrolling view or a callback.
 */
public class SwipeRefreshLayout extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout{

    /**
     * 滚动的上滑状态
     */
    public interface CanChildScrollUpCallback {
        boolean canSwipeRefreshChildScrollUp();
    }

    private CanChildScrollUpCallback mCanChildScrollUpCallback;
    private AbsListView listView = null;
    private ScrollView scrollView = null;
    private RecyclerView recyclerView = null;
    private HeaderListView headerListView = null;
    private WebView webView = null;

    //Lembra se o SwipeRefreshLayout foi o único a cancelar a animação
    private boolean selfCancelled = false;

    public SwipeRefreshLayout(Context context){
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public void setCanChildScrollUpCallback(CanChildScrollUpCallback canChildScrollUpCallback){
        mCanChildScrollUpCallback = canChildScrollUpCallback;
    }

    public void setScrollView(AbsListView listView){
        this.listView = listView;
    }

    public void setScrollView(ScrollView scrollView){
        this.scrollView = scrollView;
    }

    public void setScrollView(RecyclerView recyclerView){
        this.recyclerView = recyclerView;
    }

    public void setScrollView(HeaderListView headerListView){
        this.headerListView = headerListView;
    }

    public void setScrollView(WebView webView){
        this.webView = webView;
    }

    //Este método é chamado sempre que o estado do SwipeRefreshLayout é salvo
    @Override
    protected Parcelable onSaveInstanceState(){
        //Se este layout esta sendo rodando quando a instancia é salva, cancelando e restaurando a animação para este objeto
        if(isRefreshing()){
            //Cancela a animação e marca para reiniciá-la depois
            clearAnimation();
            // This call clears selfCancelled, so the flag must be set after it.
            setRefreshing(false);
            selfCancelled = true;
        }
        return super.onSaveInstanceState();
    }

    @Override
    public void setRefreshing(boolean refreshing){
        super.setRefreshing(refreshing);
        // Any outside call drops a pending restart from onSaveInstanceState.
        selfCancelled = false;
    }

    //Reinicia a animação quando a janela recupera o foco
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus){
        super.onWindowFocusChanged(hasWindowFocus);
        if(hasWindowFocus && selfCancelled){
            // This resets selfCancelled through setRefreshing, so the restart happens only once
            // per save.
            setRefreshing(true);
        }
    }

    @Override
    public boolean canChildScrollUp(){
        // The callback overrides any registered view.
        if(mCanChildScrollUpCallback != null){
            return mCanChildScrollUpCallback.canSwipeRefreshChildScrollUp();
        }
        if(listView == null && scrollView == null && recyclerView == null && headerListView == null && webView == null){
            return super.canChildScrollUp();
        }
        // Only the first non-null view is checked, in this order: list, header list, recycler,
        // scroll view, web view.
        int topPosition = 0;
        try{
            //Esta rolagem é composta por uma lista de views, alguém poderia rolar para cima e para baixo, no caso da primeira vista estivesse no seu top.
            if(listView != null){
                // A negative top means the first visible child is partly scrolled above the edge.
                // A list with no children throws here, and the catch leaves 0.
                topPosition = listView.getFirstVisiblePosition() > 0 ? -1 : listView.getChildAt(0).getTop();
            }else if(headerListView != null){
                topPosition = headerListView.getListView().getFirstVisiblePosition() > 0 ? -1 : headerListView.getListView().getChildAt(0).getTop();
            }else if(recyclerView != null){
                topPosition = recyclerView.canScrollVertically(-1) ? -1 : 0;
            }else if(scrollView != null){
                // Negated so scrolled content gives a negative value: scrollY 30 gives -30, which
                // reports that the child can scroll up.
                topPosition = -scrollView.getScrollY();
            }else if(webView != null){
                return webView.getScrollY() > 0;
            }
        }catch(Exception e){
            //Sem filhos: considera que não há rolagem para cima
        }
        // At 0, refresh may start.
        return topPosition < 0;
    }
}
