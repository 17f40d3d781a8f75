package com.obvoza.android.fragment.zammad;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.databinding.CreateTicketBinding;
import com.obvoza.android.model.ArticleModel;
import com.obvoza.android.model.ZammadTicketRequest;
import com.obvoza.android.networking.HelpService;
import com.obvoza.android.networking.ServiceGenerator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Support ticket form: the typed message (its first line is the ticket's title), and a phone
 * number when the user wants a call back. The ticket goes to the help desk through HelpService.
 */
public class CreateTicketFragment extends BaseFragment<CreateTicketBinding> {

    @Override
    protected int getFragmentLayout() {
        return R.layout.create_ticket;
    }

    @Override
    protected void initDataBinding() {
    }

    @Override
    protected void initFragmentImpl() {
        if (baseActivity instanceof MainActivity) {
            ((MainActivity) baseActivity).setTitleToolBar(getString(R.string.layout_create_ticket), false);
        }
        String phone = baseActivity.store.getString("phoneNumber", "");
        binding.editTextPhoneNumber.setText(phone);
        binding.linearLayoutPhoneNumber.setVisibility(View.GONE);
        binding.ccp.setVisibility(View.GONE);
        binding.editTextPhoneNumber.setVisibility(View.GONE);
        binding.checkBoxTicketWantToRecieveCall.setOnCheckedChangeListener((buttonView, isChecked) -> {
            int visibility = isChecked ? View.VISIBLE : View.GONE;
            binding.linearLayoutPhoneNumber.setVisibility(visibility);
            binding.ccp.setVisibility(visibility);
            binding.editTextPhoneNumber.setVisibility(visibility);
        });
        binding.buttonTicketSubmit.setOnClickListener(v -> submitTicket());
    }

    private void submitTicket() {
        String body = binding.editTextBody.getText().toString().trim();
        if (TextUtils.isEmpty(body)) {
            binding.editTextBody.setError(getString(R.string.please_enter_your_message));
            return;
        }
        boolean wantsCall = binding.checkBoxTicketWantToRecieveCall.isChecked();
        String phone = binding.editTextPhoneNumber.getText().toString().trim();
        if (wantsCall && TextUtils.isEmpty(phone)) {
            binding.editTextPhoneNumber.setError(getString(R.string.please_enter_a_valid_phone_number));
            return;
        }
        hideKeyboard();

        ZammadTicketRequest request = new ZammadTicketRequest();
        String firstLine = body.split("\n", 2)[0].trim();
        request.title = firstLine.length() > 80 ? firstLine.substring(0, 80) : firstLine;
        request.group = "Users";
        request.customer = baseActivity.store.getString("userEmail", "");
        request.article = new ArticleModel();
        request.article.type = "note";
        request.article.subject = request.title;
        request.article.body = wantsCall
                ? body + "\n\n" + getString(R.string.phone_number) + ": " + binding.ccp.getSelectedCountryCodeWithPlus() + " " + phone
                : body;
        request.article.internal = false;

        baseActivity.startProgressDialog();
        ServiceGenerator.createService(baseActivity, HelpService.class).createTicket(request).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                baseActivity.stopProgressDialog();
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    showMessage(getString(R.string.ticket_created_successfully));
                    baseActivity.getSupportFragmentManager().popBackStack();
                } else {
                    showMessage(getString(R.string.server_error));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                baseActivity.stopProgressDialog();
                if (!isAdded()) return;
                baseActivity.serverSnackBar2(getString(R.string.server_error), getString(R.string.retry), view -> {
                    baseActivity.DismissServerSnackBar();
                    submitTicket();
                });
            }
        });
    }
}
