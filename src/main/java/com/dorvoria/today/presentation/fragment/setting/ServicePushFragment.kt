/*
 * Shows service push categories in a list and lets the user agree or disagree to one category or
 * to all of them, saving each change to the server. An agree toggle first checks agreeSp; if the
 * agreement popup has not been passed yet, a dialog sends the user through
 * settingCallback.onShowAgreeDialog, whose callback sets agreeSp and resumes the save. A disagree
 * toggle asks for confirmation before saving. saveCategories changes the shared categories list in
 * place, sends the whole list, and restores the earlier flags on failure, while changeAgree
 * reports success to settingCallback when the screen closes or finishes.
 */
package com.dorvoria.today.presentation.fragment.setting

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Toast
import app.databinding.LayoutRecyclerBinding
import app.ui.support.DialogHelper
import com.dorvoria.today.data.model.setting.CategoryData
import com.dorvoria.today.data.model.setting.CategorySaveData
import com.dorvoria.today.data.model.setting.ServicePushRequest
import com.dorvoria.today.data.remote.api.ServicePushApi
import com.dorvoria.today.data.remote.api.ServicePushApi.ServicePushListListener
import com.dorvoria.today.data.remote.api.ServicePushApi.ServicePushSaveListener
import com.dorvoria.today.presentation.fragment.fido.FidoBaseFragment
import adapter.ServicePushAdapter
import com.dorvoria.today.R
import listener.ServicePushItemListener
import listener.ServicePushListener

/**
 * 주요 기능:
 * - 서비스 푸시 카테고리를 로드 및 표시
 * - "모두 동의" 또는 개별 카테고리의 동의/비동의 처리
 * - 동의 확인 상태 관리 (agreeSp로 구분)
 * - 변경 시 다이얼로그를 통해 사용자 확인
 * - settingCallback을 통해 결과 전달
 *
 * 특징:
 * - LayoutRecyclerBinding 사용 (리스트 표시)
 */
class ServicePushFragment(private val settingCallback: ServicePushListener):
    FidoBaseFragment<LayoutRecyclerBinding>(), ServicePushItemListener {

    /**
     * Built in initViews over the same categories list, so in-place changes to that list are what
     * the adapter shows after refresh or updateAgree.
     */
    private lateinit var servicePushAdapter: ServicePushAdapter
    /**
     * Filled by loadCategories and changed in place by saveCategories; positions passed in from
     * the adapter index into this list.
     */
    private val categories = mutableListOf<CategoryData>()
    /**
     * Seeded from the change_agree argument, set to true after each successful save, and never
     * reset here.
     */
    private var changeAgree = false; // settingCallback 결과 전달
    /**
     * Seeded from agree_sp; once true, later agree toggles skip the agreement popup for this
     * fragment instance.
     */
    private var agreeSp = false; // 동의 확인 팝업을 거쳤는지 여부

    /* Initialization */

    override fun createBinding(layoutInflater: LayoutInflater): LayoutRecyclerBinding {
        return LayoutRecyclerBinding.inflate(layoutInflater)
    }

    override fun initViews(bundle: Bundle?) {
        super.initViews(bundle)
        arguments?.let {
            // Missing arguments leave both flags false.
            changeAgree = it.getBoolean("change_agree", false)
            agreeSp = it.getBoolean("agree_sp", false)
        }

        // The adapter must exist before loadCategories runs, because its success callback calls
        // refresh on it.
        servicePushAdapter = ServicePushAdapter(categories, this)
        binding.list.adapter = servicePushAdapter
        loadCategories()
    }

    /**
     * Reports changeAgree without popping, whereas finishWithResult pops first and then reports
     * through onAgreeCompleted.
     */
    override fun onClose() {
        settingCallback.onAgreeChanged(changeAgree)
    }

    override fun onFinishRequested() {
        finishWithResult()
    }

    fun finishWithResult() {
        this.popFragment()
        settingCallback.onAgreeCompleted(changeAgree)
    }

    /* Listener */

    override fun onAllAgreeChanged(agree: Boolean) {
        // Position 0 is a placeholder: with all set, saveCategories changes every category
        // regardless of position.
        handleAgreeToggle(agree, 0, true)
    }

    override fun onItemAgreeChanged(agree: Boolean, position: Int) {
        handleAgreeToggle(agree, position, false)
    }

    /** 동의 상태 토글 처리. 동의 확인이 필요한 경우 확인 다이얼로그를 표시한다. */
    private fun handleAgreeToggle(agree: Boolean, position: Int, all: Boolean) {
        // Only agreeing can need the popup; disagreeing goes straight to requestAgree, which asks
        // its own confirmation. The cancel button gets no listener, so it leaves everything
        // unchanged.
        if (agree && !agreeSp) {
            DialogHelper.showFullDialog(
                baseContext, null, getString(R.string.service_agree_required),
                getString(R.string.agree_dialog_confirm),
                { d, which -> showServiceAgreement(position, all, d, which) },
                getString(R.string.agree_dialog_cancel), null
            )
        } else {
            requestAgree(agree, position, all)
        }
    }

    /** 서비스 약관 동의 확인 후 작업을 재개한다. */
    private fun onServiceAgreeConfirmed(position: Int, all: Boolean,d: DialogInterface, which: Int) {
        // Set before the save, so later agree toggles skip the popup even if this save fails.
        agreeSp = true

        requestAgree(true, position, all)
    }

    private fun showServiceAgreement(position: Int, all: Boolean, d: DialogInterface?, which: Int) {
        // The confirm button does not save directly; it asks settingCallback to show the agreement
        // dialog and resumes only through the lambda passed here.
        settingCallback.onShowAgreeDialog { dialog, which ->
            onServiceAgreeConfirmed(position, all, dialog, which)
        }
    }

    /** 동의는 바로 저장하고, 비동의는 확인 다이얼로그를 거쳐 저장한다. */
    private fun requestAgree(agree: Boolean, position: Int, all: Boolean) {
        if (agree) {
            saveCategories(true, position, all)
        } else {
            var message = getString(R.string.service_push_all_disagree_confirm)
            if (!all) {
                message = baseContext.getString(R.string.service_push_item_disagree_confirm, categories[position].categoryName)
            }
            // The save listener is paired with the disagree_dialog_confirm text; the
            // disagree_dialog_cancel button gets none and leaves the flags unchanged.
            DialogHelper.showFullDialog(
                baseContext,
                null,
                message,
                getString(R.string.disagree_dialog_cancel),
                null,
                getString(R.string.disagree_dialog_confirm),
                { d, which -> onRevertConfirmed(position, all, d, which) }
            )
        }
    }

    private fun onRevertConfirmed(position: Int,all: Boolean,d: DialogInterface, which: Int) {
        saveCategories(false, position, all)
    }

    /** 서버에 카테고리 변경사항을 저장한다. "모두" 토글은 전체 카테고리에 적용된다. */
    private fun saveCategories(agree: Boolean, position: Int, all: Boolean) {
        showLoading()

        val lBar = if (agree) "Y" else "N"
        // Snapshot in list order, taken before any change: e.g. [Y, N, Y] with an all-disagree
        // becomes [N, N, N], and a failure restores [Y, N, Y].
        val previous = categories.map { it.agreeYN }

        if (all) {
            categories.forEach { it.agreeYN = lBar }
        } else {
            // An out-of-range position changes nothing, but the full list is still sent.
            categories.getOrNull(position)?.agreeYN = lBar
        }

        val servicePushApi = ServicePushApi(baseContext)

        // The request carries every category's flag, not only the changed ones.
        val list = categories.map {
            CategorySaveData(it.categoryId, it.agreeYN)
        }

        val request = ServicePushRequest(list)

        servicePushApi.saveServicePush(request, object : ServicePushSaveListener {
            override fun onSuccess() {
                hideLoading()
                changeAgree = true

                // All plus disagree gives the all-disagreed text and all plus agree the all-agreed
                // text; a single item gives the item agreed or disagreed text with its name, or an
                // empty name if the position is out of range.
                var message = baseContext.getString(R.string.service_push_all_disagreed)
                if (!all) {
                    message = baseContext.getString(R.string.service_push_item_disagreed, categories.getOrNull(position)?.categoryName ?: "")
                    if (agree) {
                        message = baseContext.getString(R.string.service_push_item_agreed, categories.getOrNull(position)?.categoryName ?: "")
                    }
                } else {
                    if (agree) {
                        message =baseContext.getString(R.string.service_push_all_agreed)
                    }
                }

                DialogHelper.showDateMessage(baseContext, message , null)

                // The adapter is updated only on success. A failure restores the previous flags
                // and shows a toast.
                servicePushAdapter.updateAgree(all, position)
            }

            override fun onFailure(e: String?) {
                hideLoading()
                // Puts each category's flag back from the snapshot; the adapter needs no refresh
                // because it is only updated on success.
                categories.zip(previous).forEach { (c, v) -> c.agreeYN = v }
                Toast.makeText(baseContext, R.string.request_failed, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /* Data */

    private fun loadCategories() {
        showLoading()

        val servicePushApi = ServicePushApi(baseContext)
        servicePushApi.fetchServicePushList(object : ServicePushListListener {
            override fun onSuccess(value: List<*>?) {
                hideLoading()

                value?.let {
                    // Results are appended rather than replacing existing entries, and elements
                    // that are not CategoryData are dropped; a null list leaves the categories
                    // untouched.
                    categories.addAll(it.filterIsInstance<CategoryData>())
                    servicePushAdapter.refresh(true)
                }
            }
            override fun onFailure(e: String?) {
                hideLoading()
                // On failure the list stays as it was and no retry is made.
                Toast.makeText(baseContext, R.string.request_failed, Toast.LENGTH_SHORT).show()
            }
        })
    }
}
