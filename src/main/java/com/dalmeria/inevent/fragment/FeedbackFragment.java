package com.dalmeria.inevent.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.Tab;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.FeedbackHelper;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.listener.BackPressedListener;
import com.dalmeria.inevent.listener.InEventTab;
import com.dalmeria.inevent.service.FeedbackService;
import com.google.gson.JsonArray;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts a feedback or enrollment form: loads the questions, builds them into layoutContent, sends
 * the answers over EventBus, and finishes the activity on every final outcome, whether success,
 * error or no questions.
 */
public class FeedbackFragment extends InEventFragment  implements BackPressedListener, InEventTab {

    private LinearLayout layoutContent;
    private ScrollView scrollView;
    private ProgressDialog feedbackProgressDialog;

    private int eventID;
    private int activityID;
    private int meetingID;
    private int feedbackID;
    private boolean enrollment;

    private FeedbackHelper feedbackHelper;
    private List<FeedbackHelper.Data> dataList;

    private Person user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // -1 marks an id that was not passed. loadFeedback uses only the first id set, checking
        // activityID, then meetingID, then feedbackID, then eventID.
        this.eventID = getArguments().getInt("eventID", -1);
        this.activityID = getArguments().getInt("activityID", -1);
        this.feedbackID = getArguments().getInt("feedbackID", -1);
        this.meetingID = getArguments().getInt("meetingID", -1);
        this.enrollment = getArguments().getBoolean("enrollment", false);

        user = GlobalContents.getGlobalContents(getActivity()).getAuthenticatedUser();

        // Restoring dataList lets onViewCreated rebuild the views without a new request. A failed
        // read or cast is swallowed and leaves dataList null, which falls back to a fresh load.
        if (savedInstanceState != null){
            try {
                dataList = (List<FeedbackHelper.Data>) savedInstanceState.getSerializable("dataList");
            } catch (Exception e) {}
        }

        // The helper must exist before onViewCreated, which uses it both for the done button and
        // to build or load the form.
        this.configureFeedbackHelper();

    }

    /**
     * Configura o FeedbackHelper com o listener que trata os callbacks de carregamento,
     * montagem das views e envio das respostas
     */
    private void configureFeedbackHelper() {

        FeedbackHelper.FeedbackListener feedbackListener = new FeedbackHelper.FeedbackListener() {
            /**
             * Chamado quando os feedbacks foram carregados
             *
             * Guarda os dados em dataList e monta as views do feedback
             */
            @Override
            public void feedbackLoadSuccess(List<FeedbackHelper.Data> data) {
                Log.d("FEEDABCK", "feedbackLoadSuccess");
                // Kept so the done button can submit it and onSaveInstanceState can persist it
                // across recreation.
                dataList = data;
                feedbackHelper.buildFeedbackViews(data, R.layout.adapter_feedback, true, false, layoutContent);
            }

            /**
             * Em caso de erro no carregamento a tela é fechada
             */
            @Override
            public void feedbackLoadError() {
                Log.d("FEEDABCK", "feedbackLoadError");
                // The dialog is dismissed before finishing so it is not left attached to a closing
                // activity.
                setProgress(false);
                ToastHelper.make(R.string.toastNoFeedbackAvailable, getActivity());
                getActivity().finish();
            }

            /**
             * Depois das views criadas chamamos setProgress que esconde o diálogo de progresso
             */
            @Override
            public void feedbackViewsSuccess() {
                Log.d("FEEDABCK", "feedbackViewsSuccess");
                setProgress(false);
            }

            /**
             * Em caso de feedback sem perguntas a tela é fechada
             */
            @Override
            public void feedbackViewsNoFeedback() {
                Log.d("FEEDABCK", "feedbackViewsNoFeedback");
                setProgress(false);
                ToastHelper.make(R.string.toastNoFeedbackAvailable, getActivity());
                getActivity().finish();
            }

            /**
             * Recebe o JsonArray com as respostas do usuário
             *
             * Se não houver respostas, exibe o agradecimento e fecha a tela sem enviar nada
             */
            @Override
            public void onFeedbackSubmit(JsonArray answers) {
                Log.d("FEEDABCK", "onFeedbackSubmit");
                // Nenhuma resposta a enviar
                if (answers.size() == 0) {
                    handleAnswerFeedbackResponse(R.string.snackbar_text_thank_you, true);
                } else {
                    setProgress(true);
                    // The reply arrives in onAnsweredFeedbackEvent or onAnswerFeedbackErrorEvent,
                    // which only run while subscribed, between onResume and onStop. The progress
                    // dialog stays up until then.
                    EventBus.getDefault().post(new FeedbackService.AnswerFeedbackEvent(eventID, user, answers.toString()));
                }
            }
        };

        // Only the first call creates the helper. Listeners built by later calls, such as the one
        // from onResume, are never handed to it.
        if (feedbackHelper == null) {
            feedbackHelper = new FeedbackHelper(feedbackListener);
        }
    }

    /**
     * onCreateView apenas infla o layout
     * @param inflater infla o layout para possibilitar sua customização
     * @param container onde o layout vai ser inflado
     * @param savedInstanceState se estivesse reconstruindo a partir de um estado anterior
     * @return cria a view do fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feedback, container, false);
    }

    /**
     * onViewCreated inicializa as views, configura o título da toolbar e monta o feedback
     * salvo ou inicia o seu carregamento
     * @param view recebemos a view já criada
     * @param savedInstanceState usado para reconstruir a view no estado anterior
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        scrollView = view.findViewById(R.id.scrollView);
        layoutContent = view.findViewById(R.id.layoutContent);
        final Button doneButton = view.findViewById(R.id.btnDone);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dataList is null until loading succeeds or state is restored, and it is passed
                // on as is.
                feedbackHelper.actionSendFeedback(dataList, scrollView, layoutContent);
            }
        });

        if (this.enrollment) {
            ((ToolbarActivity) getActivity()).getSupportActionBar()
                    .setTitle(GlobalContents.getTool(getActivity())
                            .getTabText("form", getString(R.string.prequalify)));
            // On a fresh load, loadFeedback runs after this line and replaces RESULT_OK with 16.
            // When the form is rebuilt from saved state, RESULT_OK remains.
            getActivity().setResult(Activity.RESULT_OK);
        } else {
            ((ToolbarActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.rating));
            ((ToolbarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The restore path shows no progress dialog and makes no request.
        if (dataList != null) {
            feedbackHelper.buildFeedbackViews(dataList, R.layout.adapter_feedback, true, false, layoutContent);
        } else {
            loadFeedback();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        EventBusHelper.register(EventBus.getDefault(), this);
        configureFeedbackHelper();

    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusHelper.unregister(EventBus.getDefault(), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper registered itself; a later form's replies must not reach this closed one.
        EventBusHelper.unregister(EventBus.getDefault(), feedbackHelper);
        if (feedbackProgressDialog != null) {
            feedbackProgressDialog.dismiss();
        }
    }

    /**
     * onSaveInstanceState salva no Bundle a lista dataList, a qual contém
     * o feedback carregado, quando ela não está vazia
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // An empty or null list is not saved, so recreation triggers a reload. If the list
            // type is not Serializable, the cast fails, the exception is swallowed and nothing is
            // saved.
            if (dataList != null && dataList.size() > 0) {
                outState.putSerializable("dataList", (Serializable) dataList);
            }
        } catch (Exception e) {}
    }

    /**
     * setProgress controla a exibição do diálogo de progresso
     * */
    private void setProgress(boolean isLoading){

        final FeedbackFragment currentFragment = this;

        // Created once and reused. Cancelling it with the back key goes through onBackPressed, so
        // an enrollment form can refuse to close.
        if (feedbackProgressDialog == null) {
            feedbackProgressDialog = new ProgressDialog(getActivity());
            feedbackProgressDialog.setMessage(getString(R.string.progress_please_wait));
            feedbackProgressDialog.setIndeterminate(true);
            feedbackProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    currentFragment.onBackPressed();
                }
            });
        }

        if (isLoading) {
            feedbackProgressDialog.show();
        } else {
            feedbackProgressDialog.dismiss();
        }
    }

    /**
     * loadFeedback pede o feedback ao helper de acordo com o parâmetro recebido nos
     * argumentos (activityID, eventID, meetingID ou feedbackID); sem nenhum deles a tela é fechada
     */
    public void loadFeedback(){
        // Shown before the request. The helper callbacks dismiss it on success, on error or when
        // there are no questions.
        setProgress(true);

        // Feedback de uma atividade
        if (this.activityID != -1) {
            feedbackHelper.loadFeedback(FeedbackHelper.SELECTION.activity, user, this.activityID);
        // The host fills eventID from the current event, so a meeting or single feedback is
        // checked before the event's.
        } else if (this.meetingID != -1) {
            feedbackHelper.loadFeedback(FeedbackHelper.SELECTION.meeting, user, this.meetingID);
        } else if (this.feedbackID != -1) {
            feedbackHelper.loadFeedback(FeedbackHelper.SELECTION.single, user, this.feedbackID);
        // Feedback ou formulário de inscrição do evento
        } else if (this.eventID != -1) {
            if (enrollment) {
                feedbackHelper.loadFeedback(FeedbackHelper.SELECTION.form, user, this.eventID);
                // Overrides the RESULT_OK set earlier in onViewCreated, because this call runs
                // after it.
                getActivity().setResult(16);
            } else {
                feedbackHelper.loadFeedback(FeedbackHelper.SELECTION.event, user, this.eventID);
            }
        } else {
            // With no id there is nothing to load, so the activity closes.
            setProgress(false);
            getActivity().finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnsweredFeedbackEvent(FeedbackService.AnsweredFeedbackEvent event) {
        // Only HTTP 200 counts as success. 403 and 406 get their own messages, and every other
        // code gets a generic one. All of them close the screen.
        switch (event.response.code()) {
            case HttpURLConnection.HTTP_OK:
                this.handleAnswerFeedbackResponse(R.string.snackbar_text_thank_you, true);
                break;
            case HttpURLConnection.HTTP_FORBIDDEN:
                this.handleAnswerFeedbackResponse(R.string.not_enrolled_to_event, false);
                break;
            case HttpURLConnection.HTTP_NOT_ACCEPTABLE:
                // se o usuário já possuir resposta (reenvio de respostas por exemplo)
                this.handleAnswerFeedbackResponse(R.string.cant_change_answers, false);
                break;
            default:
                this.handleAnswerFeedbackResponse(R.string.toastSomethingWentWrong, false);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnswerFeedbackErrorEvent(FeedbackService.AnswerFeedbackErrorEvent event) {
        // Transport failure with no HTTP response.
        this.handleAnswerFeedbackResponse(R.string.toastNetworkError, false);
    }

    /**
     * Centraliza o comportamento de tratativa da resposta do envio do feedback
     * @param msgResId recurso String referente a mensagem a ser exibida ao usuário
     * @param reload indica se o envio foi bem-sucedido (não utilizado)
     */
    public void handleAnswerFeedbackResponse(int msgResId, boolean reload) {
        // mostrando a mensagem ao usuário
        setProgress(false);
        // Every outcome ends by closing the activity after the toast. The dialog is dismissed
        // first.
        ToastHelper.make(msgResId, getActivity());
        getActivity().finish();
    }

    /**
     * For enrollment forms, when validateFeedback returns true the screen stays open and false
     * tells the caller the back press was not consumed. In every other case the activity finishes
     * with the slide transition and true is returned.
     */
    public boolean cancel(){
        if (this.enrollment) {
            if(feedbackHelper.validateFeedback(dataList, scrollView, layoutContent)){
                return false;
            }
        }
        getActivity().finish();
        GlobalContents.slideTransitionFinish(getActivity());
        return true;
    }

    @Override
    public boolean onBackPressed() {
        return cancel();
    }

    /**
     * Trata o botão home da toolbar como voltar
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home goes through the same path as back, so the enrollment rule in cancel also
            // applies here.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Interface que obtém o tipo de Tab
     */
    @Override
    public Tab.Type getType() {
        return Tab.Type.FORM;
    }

    /**
     * Interface método chamado quando o tab é re selecionado
     */
    @Override
    public void onTabReSelect() {}
}
