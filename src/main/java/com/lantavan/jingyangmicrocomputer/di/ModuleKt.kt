/*
 * Sets up the Koin dependency graph for the app in two modules: the first holds shared singletons
 * for the network service and the repositories, and the second holds ViewModel definitions. A
 * ViewModel gets its repositories through get() calls. Koin resolves these by constructor
 * parameter type when the ViewModel is created, so both modules must be loaded into the same Koin
 * context before any screen asks for a ViewModel. The order of declarations inside a module does
 * not matter, because nothing is resolved until first use.
 */
package com.lantavan.jingyangmicrocomputer.di

import com.lantavan.jingyangmicrocomputer.api.AppRetrofit
import com.lantavan.jingyangmicrocomputer.api.AppService
import com.lantavan.jingyangmicrocomputer.model.ActivitiesReponsitory
import com.lantavan.jingyangmicrocomputer.model.AddressReponsitory
import com.lantavan.jingyangmicrocomputer.model.AdvistoryReponsitory
import com.lantavan.jingyangmicrocomputer.model.AppConfigReponsitory
import com.lantavan.jingyangmicrocomputer.model.CartRepository
import com.lantavan.jingyangmicrocomputer.model.DoctorReponsitory
import com.lantavan.jingyangmicrocomputer.model.DoctorSearchReponsitory
import com.lantavan.jingyangmicrocomputer.model.GoodsRepository
import com.lantavan.jingyangmicrocomputer.model.HealthTestReponsitory
import com.lantavan.jingyangmicrocomputer.model.InformationReponsitory
import com.lantavan.jingyangmicrocomputer.model.InformationSearchReponsitory
import com.lantavan.jingyangmicrocomputer.model.PatientReponsitory
import com.lantavan.jingyangmicrocomputer.model.ScoreReponsitory
import com.lantavan.jingyangmicrocomputer.model.TaskReponsitory
import com.lantavan.jingyangmicrocomputer.model.TranslationChatReponsitory
import com.lantavan.jingyangmicrocomputer.model.UserRepository
import com.lantavan.jingyangmicrocomputer.model.VideoReponsitory
import com.lantavan.jingyangmicrocomputer.model.VideoSearchReponsitory
import com.lantavan.jingyangmicrocomputer.model.XlReponsitory
import com.lantavan.jingyangmicrocomputer.ui.home.internetHospitalTab.InternetHopitalReponsitory
import com.lantavan.jingyangmicrocomputer.ui.home.main.MainFragmentVm
import com.lantavan.jingyangmicrocomputer.ui.home.mine.coupon.UserCouponVm
import com.lantavan.jingyangmicrocomputer.ui.home.mine.inquiry.MineInquiryInfoVm
import com.lantavan.jingyangmicrocomputer.ui.home.mine.inquiry.MineInquiryVm
import com.lantavan.jingyangmicrocomputer.ui.home.mine.score.UserScoreVm
import com.lantavan.jingyangmicrocomputer.ui.infomation.InfomationDetaillVm
import com.lantavan.jingyangmicrocomputer.ui.mallInfo.MallInfoVM
import com.lantavan.jingyangmicrocomputer.ui.message.MessageCenterVm
import com.lantavan.jingyangmicrocomputer.ui.order.RequestRefundVm
import com.lantavan.jingyangmicrocomputer.ui.promote.PromoteHistoryVm
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.hospital.HospitalAllDoctorVm
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.inquiryImgDoc.InquiryImgDocVm
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.search.SearchInfomationVM
import com.lantavan.jingyangmicrocomputer.ui.wenzhen.search.SearchMainVM
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Each single is built lazily on its first request and then shared for the life of the Koin
 * context. Every repository therefore has exactly one instance, and any state it holds is seen by
 * all the ViewModels that receive it.
 */
val myModule = module {
    // The explicit type argument registers the value under AppService, so a lookup by that type
    // finds it whatever the declared type of AppRetrofit.service is.
    single<AppService> { AppRetrofit.service }
    // Each get() takes its type from the matching constructor parameter. If no loaded definition
    // has that type, Koin throws when this repository is first requested, not when the module
    // loads.
    single { UserRepository(get()) }
    single { GoodsRepository(get()) }
    single { DoctorSearchReponsitory(get()) }
    single { InformationReponsitory(get()) }
    // Built with no arguments, so it depends on nothing else in the graph.
    single { InformationSearchReponsitory() }
    single { PatientReponsitory(get()) }
    single { VideoReponsitory(get()) }
    single { TaskReponsitory(get()) }
    single { ScoreReponsitory(get()) }
    single { HealthTestReponsitory(get()) }
    single { TranslationChatReponsitory(get()) }
    single { VideoSearchReponsitory(get()) }
    // Comes from a ui package rather than model, but is registered and shared the same way as the
    // other repositories.
    single { InternetHopitalReponsitory(get()) }
    single { XlReponsitory(get()) }
    single { DoctorReponsitory(get()) }
    single { AppConfigReponsitory(get()) }
    single { CartRepository(get()) }
    single { AddressReponsitory(get()) }
    single { ActivitiesReponsitory(get()) }
    // Repositories may also take other repositories through get(), and Koin resolves these lazily
    // in any declaration order. A cycle between constructors would only show up as a failure at
    // first request.
    single { AdvistoryReponsitory(get()) }
}

/**
 * Each ViewModel through its definition object in this package; those that have none, built here.
 */
val vmModule = module {
    // Each object passed as definition must be a Koin Definition, a function run in the resolving
    // scope with the call's parameters that returns the ViewModel. Its return type decides which
    // ViewModel class the entry binds. None of these names are imported, so they resolve from this
    // package.
    viewModel(definition = CartVmDefinition)
    // Objects named Factory and objects named Definition go through the same viewModel call, so
    // the suffix makes no difference to how Koin registers them.
    viewModel(definition = ChangePasswordVmFactory)
    viewModel(definition = ChangeTelVmFactory)
    viewModel(definition = ChatVmDefinition)
    viewModel(definition = ClinicAllVmFactory)
    viewModel(definition = CollectInformationVmDefinition)
    viewModel(definition = DoctorChooseVmFactory)
    viewModel(definition = DoctorCommentListVmDefinition)
    viewModel(definition = DoctorCommentVmDefinition)
    viewModel(definition = DoctorInfoVmDefinition)
    viewModel(definition = EmptyViewModelDefinition)
    viewModel(definition = ExaminationVmFactory)
    viewModel(definition = ExpertsServiceIndexVmFactory)
    viewModel(definition = FastInquiryVmFactory)
    viewModel(definition = FeedbackVmDefinition)
    viewModel(definition = GlodVmDefinition)
    viewModel(definition = HealthPaySuccessVmDefinition)
    viewModel(definition = HealthPayVmDefinition)
    viewModel(definition = HomePageSearchVmDefinition)
    viewModel(definition = HomePageVmDefinition)
    viewModel(definition = HospitalDetaillVmDefinition)
    viewModel(definition = HospitalVmDefinition)
    viewModel(definition = IViewModelDefinition)
    viewModel(definition = InformationFragmentVmDefinition)
    viewModel(definition = InquiryPhoneMainVmDefinition)
    viewModel(definition = InquiryPhoneReserveVmDefinition)
    viewModel(definition = InquiryPhoneResultVmDefinition)
    viewModel(definition = InternetHospitalOrderListVmDefinition)
    viewModel(definition = InternteHospitalVmDefinition)
    viewModel(definition = LoginVmFactory)
    viewModel(definition = MiaoShaVmDefinition)
    viewModel(definition = MineActivitiesVmDefinition)
    viewModel(definition = MineHealthTestVmDefinition)
    viewModel(definition = MineInquiryOrderInfoVmDefinition)
    viewModel(definition = MineInquiryOrderVmDefinition)
    viewModel(definition = MineOrderInfoVmDefinition)
    viewModel(definition = MineOrderVmDefinition)
    viewModel(definition = MineVmDefinition)
    viewModel(definition = NewMainFragmentVmFactory)
    viewModel(definition = OrderCommentListVmDefinition)
    viewModel(definition = OrderCommentVmDefinition)
    viewModel(definition = OrderServiceInfoVmDefinition)
    viewModel(definition = OrderServiceVmDefinition)
    viewModel(definition = OrdervipListVmDefinition)
    viewModel(definition = PatienInfoVmDefinition)
    viewModel(definition = PatientAppendVmFactory)
    viewModel(definition = PatientChooseVmFactory)
    viewModel(definition = PatientShowVmDefinition)
    viewModel(definition = PayResultVmFactory)
    viewModel(definition = PayVmDefinition)
    viewModel(definition = PhoneInquiryHistoryVmFactory)
    viewModel(definition = PromoteVmDefinition)
    viewModel(definition = PublicChooseCountryCodeVmFactory)
    viewModel(definition = RealnameVmFactory)
    viewModel(definition = ScoreHistoryInfoVmDefinition)
    viewModel(definition = ScorePayVmDefinition)
    viewModel(definition = ScoreShippingInfoVmDefinition)
    viewModel(definition = ScoreShopHistoryVmDefinition)
    viewModel(definition = ScoreShopIndexVmFactory)
    viewModel(definition = ScoreShopInfoVmDefinition)
    viewModel(definition = ScoreShopListVmDefinition)
    viewModel(definition = SearchVideoVmDefinition)
    viewModel(definition = ShippingInfoVmDefinition)
    viewModel(definition = ShopListVmDefinition)
    viewModel(definition = ShopViewModuleDefinition)
    viewModel(definition = SplashVmDefinition)
    viewModel(definition = StepVmFactory)
    viewModel(definition = SugarVmDefinition)
    viewModel(definition = SysMessageVmDefinition)
    viewModel(definition = TaskVmDefinition)
    viewModel(definition = UploadWxCodeVmFactory)
    viewModel(definition = UserAddressViewModelDefinition)
    viewModel(definition = UserBalanceVmFactory)
    viewModel(definition = UserCollectVmFactory)
    viewModel(definition = UserDataViewModelFactory)
    viewModel(definition = UserNotifySettingVmDefinition)
    viewModel(definition = UserSettingVmDefinition)
    viewModel(definition = UserSignInVmFactory)
    viewModel(definition = UserUnResiterVmFactory)
    viewModel(definition = VideoFragmentVmFactory)
    viewModel(definition = VideoInfoVmFactory)
    viewModel(definition = XlVmDefinition)
    viewModel(definition = ZqtysVmDefinition)
    // From here on the ViewModels are built inline. Each get() is matched by the type of the
    // constructor parameter at its position, so these four calls can yield four different
    // singletons from myModule.
    viewModel { MainFragmentVm(get(), get(), get(), get()) }
    // A viewModel entry gives one instance per ViewModelStoreOwner and keeps it across that
    // owner's configuration changes. The repository it receives is still the shared singleton, so
    // two screens holding separate instances see the same repository state.
    viewModel { UserCouponVm(get()) }
    viewModel { MineInquiryInfoVm(get()) }
    viewModel { MineInquiryVm(get()) }
    viewModel { UserScoreVm(get()) }
    viewModel { InfomationDetaillVm(get()) }
    // Four dependencies, resolved the same way as for MainFragmentVm. If any of them is missing,
    // the exception is raised when this screen first requests the ViewModel.
    viewModel { MallInfoVM(get(), get(), get(), get()) }
    viewModel { MessageCenterVm(get()) }
    // Two get() calls with no type arguments. If both parameters had the same type, both would
    // receive the same singleton.
    viewModel { RequestRefundVm(get(), get()) }
    viewModel { PromoteHistoryVm(get()) }
    viewModel { HospitalAllDoctorVm(get()) }
    viewModel { InquiryImgDocVm(get()) }
    // Resolved lazily like the entries above, so the order in which the two modules are passed to
    // Koin has no effect on whether this succeeds.
    viewModel { SearchInfomationVM(get(), get()) }
    // The last inline definition. Adding another ViewModel means either adding an entry like these
    // or writing a Definition object in this package and listing it above.
    viewModel { SearchMainVM(get(), get(), get()) }
}
